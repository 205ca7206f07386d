// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

/** Lo que lleva puesto una criatura, con la probabilidad de soltar cada pieza. */
public class EntityEquipment {
    private ItemStack helmet;
    private ItemStack chestplate;
    private ItemStack leggings;
    private ItemStack boots;
    private ItemStack mainHand;
    private ItemStack offHand;
    /**
     * This stub keeps drop chances in this public map keyed by slot name and has no getters.
     * Bukkit exposes them through per-slot getters such as getHelmetDropChance.
     */
    public final Map<String, Float> dropChances = new HashMap<String, Float>();

    public ItemStack getHelmet() {
        return helmet;
    }

    public void setHelmet(ItemStack helmet) {
        this.helmet = helmet;
    }

    public ItemStack getChestplate() {
        return chestplate;
    }

    public void setChestplate(ItemStack chestplate) {
        this.chestplate = chestplate;
    }

    public ItemStack getLeggings() {
        return leggings;
    }

    public void setLeggings(ItemStack leggings) {
        this.leggings = leggings;
    }

    public ItemStack getBoots() {
        return boots;
    }

    public void setBoots(ItemStack boots) {
        this.boots = boots;
    }

    public ItemStack getItemInMainHand() {
        return mainHand;
    }

    public void setItemInMainHand(ItemStack item) {
        this.mainHand = item;
    }

    public ItemStack getItemInOffHand() {
        return offHand;
    }

    public void setItemInOffHand(ItemStack item) {
        this.offHand = item;
    }

    /** Nombre de la API antigua para la mano principal. */
    public ItemStack getItemInHand() {
        return getItemInMainHand();
    }

    public void setItemInHand(ItemStack item) {
        setItemInMainHand(item);
    }

    public void setHelmetDropChance(float chance) {
        dropChances.put("helmet", chance);
    }

    public void setChestplateDropChance(float chance) {
        dropChances.put("chestplate", chance);
    }

    public void setLeggingsDropChance(float chance) {
        dropChances.put("leggings", chance);
    }

    public void setBootsDropChance(float chance) {
        dropChances.put("boots", chance);
    }

    public void setItemInMainHandDropChance(float chance) {
        dropChances.put("mainHand", chance);
    }

    public void setItemInHandDropChance(float chance) {
        setItemInMainHandDropChance(chance);
    }

    public void setItemInOffHandDropChance(float chance) {
        dropChances.put("offHand", chance);
    }
}
