/*
 * Starts the plugin: writes the default config, sets up ActionBarUtil, builds one ShadowManager,
 * registers ShadowListener with it and runs manager.tick every second. Disabling removes all
 * shadows, and the command sends the player their status.
 */
package com.ralretia;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Umbra Legacy: registra el gestor de sombras, su ciclo periódico y el comando de estado.
 */
public final class UmbraPlugin extends JavaPlugin {

    private ShadowManager manager;

    @Override
    public void onEnable() {
        // This must run before ShadowManager is built, since its constructor reads getConfig once.
        saveDefaultConfig();
        ActionBarUtil.init(getLogger());
        manager = new ShadowManager(this);

        getServer().getPluginManager().registerEvents(new ShadowListener(this, manager), this);

        // Ciclo de la sombra cada segundo (20 ticks).
        Bukkit.getScheduler().runTaskTimer(this, new Runnable() {
            @Override
            public void run() {
                manager.tick();
            }
        }, 20L, 20L);

        getLogger().info("Umbra Legacy activado. Cuidado con tu sombra...");
    }

    @Override
    public void onDisable() {
        // Null when onEnable stopped before creating the manager.
        if (manager != null) {
            manager.removeAllShadows();
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Solo los jugadores tienen sombra.");
            return true;
        }
        manager.sendStatus((Player) sender);
        return true;
    }
}
