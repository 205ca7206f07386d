// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package net.minecraft.server.v1_8_R3;

/** Un mensaje para el cliente: tipo 2 es la barra de accion, los demas el chat. */
public class PacketPlayOutChat implements Packet {
    final IChatBaseComponent component;
    final byte type;

    public PacketPlayOutChat(IChatBaseComponent component, byte type) {
        this.component = component;
        this.type = type;
    }
}
