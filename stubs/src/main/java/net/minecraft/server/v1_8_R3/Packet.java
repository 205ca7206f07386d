// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package net.minecraft.server.v1_8_R3;

public interface Packet {
}
