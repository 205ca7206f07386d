// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.ItemStack;

/**
 * Un mundo plano: piedra bajo y = 64 y aire encima, salvo los bloques puestos a mano.
 * Guarda lo que cae al suelo y los efectos, sonidos y particulas, sin dibujar nada.
 */
public class World {
    public enum Environment {
        NORMAL, NETHER
    }

    private final String name;
    private final Environment environment;
    private long time;
    private boolean storm;
    private final Map<String, Material> blocks = new HashMap<String, Material>();
    private final List<Entity> entities = new ArrayList<Entity>();
    public final List<ItemStack> dropped = new ArrayList<ItemStack>();
    public int droppedExp;
    public final List<Object> effects = new ArrayList<Object>();

    World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getTypeAt(int x, int y, int z) {
        Material type = blocks.get(x + "," + y + "," + z);
        return type != null ? type : y < 64 ? Material.STONE : Material.AIR;
    }

    public void setTypeAt(int x, int y, int z, Material type) {
        blocks.put(x + "," + y + "," + z, type);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /** Solo hay zombis. */
    public Entity spawnEntity(Location location, EntityType type) {
        Zombie zombie = new Zombie(location);
        entities.add(zombie);
        return zombie;
    }

    /**
     * Ignores the location and spawns no item entity; the stack only lands in dropped, while
     * Bukkit spawns an Item near the location and returns it.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        dropped.add(item);
    }

    public void spawnParticle(Particle particle, Location location, int count,
            double offsetX, double offsetY, double offsetZ, double speed) {
        // Only the particle is recorded; location, count, offsets and speed are ignored, whereas
        // Bukkit sends the particles to nearby players.
        effects.add(particle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        effects.add(sound);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void playEffect(Location location, Effect effect, int id, int data, float offsetX, float offsetY,
                float offsetZ, float speed, int particleCount, int radius) {
            effects.add(effect);
        }
    }
}
