// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package org.bukkit.potion;

public enum PotionEffectType {
    SPEED, NIGHT_VISION, ABSORPTION, REGENERATION, BLINDNESS, DARKNESS
}
