// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package org.bukkit;

public enum Particle {
    SOUL, ASH
}
