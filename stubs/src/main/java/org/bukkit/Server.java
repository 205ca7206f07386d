// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * El anfitrion: mundos, jugadores conectados, plugins y el reloj de ticks.
 * Se crea como CraftServer, el paquete que busca la barra de accion de 001.
 */
public class Server {
    private final List<Player> players = new ArrayList<Player>();
    private final List<World> worlds = new ArrayList<World>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    protected Server() {
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public List<Player> getOnlinePlayers() {
        return players;
    }

    public Player getPlayer(UUID id) {
        for (Player player : players) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** Mundo con suelo de piedra bajo y = 64 y cielo abierto encima. */
    public World createWorld(String name, World.Environment environment) {
        World world = new World(name, environment);
        worlds.add(world);
        return world;
    }

    /** Conecta un jugador en modo supervivencia. */
    public Player addPlayer(String name, Location location) {
        Player player = new CraftPlayer(name, location);
        players.add(player);
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
    }

    /** Avanza el reloj: cada tick mueve la hora de cada mundo y corre las tareas que tocan. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            for (World world : worlds) {
                world.setTime((world.getTime() + 1) % 24000);
            }
            scheduler.tick();
        }
    }

    /** Un comando escrito sin la barra, por un jugador o por la consola. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        return pluginManager.dispatch(sender, line);
    }

    public void stop() {
        pluginManager.disablePlugins();
    }
}
