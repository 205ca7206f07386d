// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package org.bukkit.craftbukkit.v1_8_R3;

import org.bukkit.Server;

/** Da al servidor el paquete de version que ActionBarUtil (001) lee por reflexion. */
public class CraftServer extends Server {
}
