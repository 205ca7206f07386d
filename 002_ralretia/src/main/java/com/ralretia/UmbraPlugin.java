/*
 * Entry point for the plugin. On enable it writes the default config, builds the shadow manager,
 * which reads that config in its constructor, hands the same manager to the event listener, and
 * schedules its tick every 20 server ticks after a 20-tick delay. On disable it removes all active
 * shadows.
 */
package com.ralretia;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class UmbraPlugin extends JavaPlugin {

    private ShadowManager manager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        this.manager = new ShadowManager(this);
        getServer().getPluginManager().registerEvents(new ShadowListener(this, manager), this);

        // Tick principal: una vez por segundo de juego.
        Bukkit.getScheduler().runTaskTimer(this, manager::tick, 20L, 20L);

        getLogger().info("Umbra activado. Cuidado con tu sombra...");
    }

    @Override
    public void onDisable() {
        // The manager stays null if enabling stopped before it was created.
        if (manager != null) {
            manager.removeAllShadows();
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Both branches return true, so the command's usage text is never shown.
        if (sender instanceof Player player) {
            manager.sendStatus(player);
            return true;
        }
        sender.sendMessage("Solo los jugadores tienen sombra.");
        return true;
    }
}
