// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package org.bukkit;

public enum Material {
    AIR, STONE, WATER, STATIONARY_WATER, LAVA, STATIONARY_LAVA,
    COAL, ECHO_SHARD, SKULL_ITEM, PLAYER_HEAD, ROTTEN_FLESH, IRON_CHESTPLATE, IRON_SWORD;

    public boolean isSolid() {
        return this == STONE;
    }

    public boolean isAir() {
        return this == AIR;
    }
}
