package com.ralretia;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.Event;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Un servidor sustituto con el plugin cargado desde su plugin.yml, un mundo normal
 * al amanecer y un jugador, Steve, al aire libre.
 */
abstract class UmbraFixture {
    /**
     * A fresh folder per test, so a config.yml written by one test never reaches another.
     */
    @TempDir
    File pluginsFolder;
    Server server;
    World world;
    Player player;

    @BeforeEach
    void enable() throws Exception {
        enable(null);
    }

    /** Arranca un servidor nuevo; si config no es null, se escribe antes como config.yml del plugin. */
    void enable(String config) throws Exception {
        // Written before loading, so saveDefaultConfig finds the file and leaves it as written.
        if (config != null) {
            File file = new File(pluginsFolder, Edition.NAME + "/config.yml");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
        }
        server = new CraftServer();
        server.getPluginManager().loadPlugin(getClass().getClassLoader(), pluginsFolder);
        world = server.createWorld("world", World.Environment.NORMAL);
        player = server.addPlayer("Steve", new Location(world, 0.5, 64, 0.5));
    }

    void seconds(int seconds) {
        server.tick(20 * seconds);
    }

    /** Un dia al sol llena la carga; al caer la noche se suelta la sombra. */
    Zombie summon() {
        world.setTime(0);
        // 115 seconds is 2300 ticks of daylight, enough to fill the charge.
        seconds(115);
        // 13000 is night; one more second lets the plugin notice and release the shadow.
        world.setTime(13000);
        seconds(1);
        return shadow();
    }

    Zombie shadow() {
        // The first zombie found, or null if none; tests expect at most one.
        for (Entity entity : world.getEntities()) {
            if (entity instanceof Zombie) {
                return (Zombie) entity;
            }
        }
        return null;
    }

    <T extends Event> T fire(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    static String plain(Iterable<String> lines) {
        // Drops each section sign and the code after it, so "§4hi" becomes "hi".
        return String.join("\n", lines).replaceAll("\u00A7.", "");
    }

    /** Todo lo que el jugador ha leido en el chat, sin colores. */
    String chat() {
        return plain(player.messages);
    }

    /** Lo que contesta /umbra al jugador. */
    String umbra() {
        // Only the messages added by this command are returned; earlier chat is skipped.
        int before = player.messages.size();
        server.dispatchCommand(player, "umbra");
        return plain(player.messages.subList(before, player.messages.size()));
    }
}
