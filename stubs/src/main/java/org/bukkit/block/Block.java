// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

/**
 * Un bloque del mundo. La luz del cielo es 15 sin nada solido encima y 0 bajo techo;
 * de noche (13000-23000) la luz del cielo abierto baja a 4.
 */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.getTypeAt(x, y, z);
    }

    public void setType(Material type) {
        world.setTypeAt(x, y, z, type);
    }

    public byte getLightFromSky() {
        for (int above = y + 1; above < 256; above++) {
            if (world.getTypeAt(x, above, z).isSolid()) {
                return 0;
            }
        }
        return 15;
    }

    public byte getLightLevel() {
        long time = world.getTime();
        boolean night = time >= 13000 && time <= 23000;
        return night ? (byte) Math.min(4, getLightFromSky()) : getLightFromSky();
    }

    public boolean isPassable() {
        return !getType().isSolid();
    }

    public boolean isLiquid() {
        Material type = getType();
        return type == Material.WATER || type == Material.STATIONARY_WATER
                || type == Material.LAVA || type == Material.STATIONARY_LAVA;
    }
}
