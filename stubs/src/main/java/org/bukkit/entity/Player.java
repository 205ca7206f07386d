// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Un jugador conectado; guarda lo que se le envia: chat, titulos, barra de accion y sonidos. */
public class Player extends LivingEntity implements CommandSender {
    public final List<String> messages = new ArrayList<String>();
    public final List<String> titles = new ArrayList<String>();
    public final List<String> actionBar = new ArrayList<String>();
    public final List<Sound> sounds = new ArrayList<Sound>();
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean sneaking;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return Bukkit.getOnlinePlayers().contains(this);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** La armadura y la mano del jugador son las de su inventario. */
    @Override
    public PlayerInventory getEquipment() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    public void sendTitle(String title, String subtitle) {
        titles.add(title + "\n" + subtitle);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // The fade and stay times are ignored; Bukkit uses them to time the title on screen.
        sendTitle(title, subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Location, volume and pitch are dropped and only the sound is kept.
        sounds.add(sound);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            String text = BaseComponent.toPlainText(components);
            (type == ChatMessageType.ACTION_BAR ? actionBar : messages).add(text);
        }
    }

    /** Al morir suelta todo su inventario; el mensaje de muerte llega a todos. */
    @Override
    protected void die() {
        dead = true;
        // Dropped experience is fixed at 0 here, while Bukkit derives it from the player's level.
        PlayerDeathEvent event = call(new PlayerDeathEvent(this, inventory.takeAll(), 0, name + " murio"));
        getWorld().dropped.addAll(event.getDrops());
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage(event.getDeathMessage());
        }
    }

    public void respawn() {
        dead = false;
        health = 20;
        call(new PlayerRespawnEvent(this));
    }
}
