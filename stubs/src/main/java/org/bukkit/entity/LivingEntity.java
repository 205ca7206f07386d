// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<PotionEffectType, PotionEffect>();
    private final EntityEquipment equipment = new EntityEquipment();
    private boolean canPickupItems = true;
    private boolean removeWhenFarAway = true;
    protected double health = 20;
    private Player killer;

    public LivingEntity(Location location) {
        super(location);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }

    public void setCanPickupItems(boolean canPickupItems) {
        this.canPickupItems = canPickupItems;
    }

    public void setRemoveWhenFarAway(boolean removeWhenFarAway) {
        this.removeWhenFarAway = removeWhenFarAway;
    }

    public Player getKiller() {
        return killer;
    }

    public double getHealth() {
        return health;
    }

    /** Un golpe de otra entidad: pasa por los plugins y, si no lo cancelan, quita vida. */
    public void damage(double amount, Entity source) {
        EntityDamageByEntityEvent event = call(new EntityDamageByEntityEvent(source, this));
        if (event.isCancelled()) {
            return;
        }
        setLastDamageCause(event);
        // A hit from a non-player clears the killer here, while Bukkit keeps the last attacking
        // player as killer for a while.
        killer = source instanceof Player ? (Player) source : null;
        health -= amount;
        if (health <= 0) {
            die();
        }
    }

    /** Muere un zombi: suelta carne podrida y 5 de experiencia, salvo que los plugins digan otra cosa. */
    protected void die() {
        dead = true;
        List<ItemStack> drops = new ArrayList<ItemStack>();
        // Every entity that does not override die() drops this, whereas Bukkit picks drops by
        // entity type.
        drops.add(new ItemStack(Material.ROTTEN_FLESH));
        EntityDeathEvent event = call(new EntityDeathEvent(this, drops, 5));
        getWorld().dropped.addAll(event.getDrops());
        getWorld().droppedExp += event.getDroppedExp();
        remove();
    }
}
