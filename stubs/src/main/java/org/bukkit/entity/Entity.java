// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package org.bukkit.entity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;

public class Entity {
    private final UUID id = UUID.randomUUID();
    private Location location;
    private String customName;
    private boolean customNameVisible;
    private boolean silent;
    private int fireTicks;
    private boolean unloaded;
    protected boolean dead;
    private EntityDamageEvent lastDamageCause;
    private final Map<String, MetadataValue> metadata = new HashMap<String, MetadataValue>();
    private final PersistentDataContainer persistentData = new PersistentDataContainer();

    public Entity(Location location) {
        this.location = location.clone();
    }

    /** Lanza un evento a los plugins y lo devuelve tal como lo dejaron. */
    protected static <T extends Event> T call(T event) {
        Bukkit.getServer().getPluginManager().callEvent(event);
        return event;
    }

    public UUID getUniqueId() {
        return id;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    public void teleport(Location to) {
        location = to.clone();
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public void setFireTicks(int fireTicks) {
        this.fireTicks = fireTicks;
    }

    public void remove() {
        dead = true;
        getWorld().getEntities().remove(this);
    }

    public boolean isDead() {
        return dead;
    }

    public boolean isValid() {
        return !unloaded && !dead;
    }

    /** Control del anfitrion: la zona donde esta la entidad se descarga (false) o se vuelve a cargar (true). */
    public void setLoaded(boolean loaded) {
        unloaded = !loaded;
    }

    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    public void setLastDamageCause(EntityDamageEvent lastDamageCause) {
        this.lastDamageCause = lastDamageCause;
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public List<MetadataValue> getMetadata(String key) {
        return metadata.containsKey(key) ? Collections.singletonList(metadata.get(key))
                : Collections.<MetadataValue>emptyList();
    }

    /**
     * This stub keeps one value per key, so each call replaces the earlier one. Bukkit instead
     * keeps a separate value for each owning plugin under the same key, and getMetadata lists all
     * of them.
     */
    public void setMetadata(String key, MetadataValue value) {
        metadata.put(key, value);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return persistentData;
    }
}
