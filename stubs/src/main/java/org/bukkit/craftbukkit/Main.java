// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package org.bukkit.craftbukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * Arranque: carga el jar de plugin indicado con su carpeta en plugins/ y juega una sesion.
 * Un jugador al sol desde el amanecer hasta que de noche se suelta su sombra; escribe /umbra,
 * la mata, escribe /umbra otra vez y el servidor se para.
 */
public final class Main {
    private Main() {
    }

    /**
     * args[0] is a plugin jar here; the CraftBukkit Main takes server options instead.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%n");
        Server server = new CraftServer();
        URL jar = new File(args[0]).toURI().toURL();
        server.getPluginManager().loadPlugin(new URLClassLoader(new URL[] {jar}, Main.class.getClassLoader()),
                new File("plugins"));
        World world = server.createWorld("world", World.Environment.NORMAL);
        Player player = server.addPlayer("Steve", new Location(world, 0.5, 64, 0.5));
        for (int tick = 0; tick < 24000 && world.getEntities().isEmpty(); tick++) {
            server.tick(1);
        }
        server.dispatchCommand(player, "umbra");
        for (Entity shadow : new ArrayList<Entity>(world.getEntities())) {
            ((LivingEntity) shadow).damage(100, player);
        }
        server.dispatchCommand(player, "umbra");
        server.stop();

        for (String title : player.titles) {
            System.out.println("[titulo] " + plain(title.replace('\n', '/')));
        }
        for (String message : player.messages) {
            System.out.println("[chat] " + plain(message));
        }
        String last = null;
        for (String bar : player.actionBar) {
            if (!bar.equals(last)) {
                System.out.println("[barra de accion] " + plain(bar));
                last = bar;
            }
        }
    }

    private static String plain(String text) {
        return text.replaceAll("\u00A7.", "");
    }
}
