// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** 36 casillas; la primera es la mano principal. La armadura es la del equipo. */
public class PlayerInventory extends EntityEquipment {
    private final ItemStack[] storage = new ItemStack[36];

    public ItemStack[] getContents() {
        return storage.clone();
    }

    public void setItem(int index, ItemStack item) {
        storage[index] = item;
    }

    @Override
    public ItemStack getItemInMainHand() {
        return storage[0];
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        storage[0] = item;
    }

    /** Botas, grebas, peto y casco, en ese orden. */
    public ItemStack[] getArmorContents() {
        return new ItemStack[] {getBoots(), getLeggings(), getChestplate(), getHelmet()};
    }

    public void setArmorContents(ItemStack[] armor) {
        setBoots(armor[0]);
        setLeggings(armor[1]);
        setChestplate(armor[2]);
        setHelmet(armor[3]);
    }

    /** Vacia el inventario y devuelve lo que contenia, como lo suelta un jugador al morir. */
    public List<ItemStack> takeAll() {
        List<ItemStack> all = new ArrayList<ItemStack>(Arrays.asList(storage));
        all.addAll(Arrays.asList(getArmorContents()));
        all.add(getItemInOffHand());
        all.removeAll(Collections.singleton(null));
        Arrays.fill(storage, null);
        setArmorContents(new ItemStack[4]);
        setItemInOffHand(null);
        return all;
    }
}
