// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package net.minecraft.server.v1_8_R3;

import org.bukkit.entity.Player;

/** Entrega los paquetes de chat al jugador. */
public class PlayerConnection {
    private final Player player;

    PlayerConnection(Player player) {
        this.player = player;
    }

    public void sendPacket(Packet packet) {
        if (packet instanceof PacketPlayOutChat) {
            PacketPlayOutChat chat = (PacketPlayOutChat) packet;
            (chat.type == 2 ? player.actionBar : player.messages).add(chat.component.text);
        }
    }
}
