// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package org.bukkit.command;

/** Quien escribe un comando: un jugador o la consola. */
public interface CommandSender {
    void sendMessage(String message);
}
