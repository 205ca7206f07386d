/*
 * Ties each owned zombie, its "shadow", to one player through ShadowManager, and ignores zombies
 * for which the manager returns no owner. The shadow's targeting is steered toward its owner, its
 * damage to other players is cancelled and it is kept from transforming. Its death rewrites the
 * drops and reports to the manager whether the owner won or the shadow was lost. When the shadow
 * kills its owner, the manager receives the drops and a Darkness effect follows on respawn;
 * quitting or changing world dismisses the shadow.
 */
package com.ralretia;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.EntityTransformEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ShadowListener implements Listener {
    private final UmbraPlugin plugin;
    private final ShadowManager manager;

    public ShadowListener(UmbraPlugin plugin, ShadowManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }

    @EventHandler(ignoreCancelled = true)
    public void onTarget(EntityTargetEvent event) {
        if (!(event.getEntity() instanceof Zombie)) {
            return;
        }
        UUID owner = manager.getOwnerOf(event.getEntity());
        if (owner == null) {
            return;
        }
        if (manager.isSated(owner)) {
            event.setCancelled(true);
            return;
        }
        // The owner is already the target, so the event passes through unchanged.
        if (event.getTarget() instanceof Player target && target.getUniqueId().equals(owner)) {
            return;
        }
        Player ownerPlayer = Bukkit.getPlayer(owner);
        if (ownerPlayer != null && ownerPlayer.isOnline() && ownerPlayer.getWorld().equals(event.getEntity().getWorld())) {
            event.setTarget(ownerPlayer);
        } else {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        // La sombra solo puede dañar a su dueño; el daño a otros jugadores se cancela.
        if (event.getEntity() instanceof Player victim && event.getDamager() instanceof Zombie) {
            UUID owner = manager.getOwnerOf(event.getDamager());
            if (owner != null && !victim.getUniqueId().equals(owner)) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onTransform(EntityTransformEvent event) {
        // Only owned zombies are affected; any other entity's transformation goes ahead.
        if (!(event.getEntity() instanceof Zombie) || manager.getOwnerOf(event.getEntity()) == null) {
            return;
        }
        event.setCancelled(true);
    }

    @EventHandler
    public void onShadowDeath(EntityDeathEvent event) {
        if (!(event.getEntity() instanceof Zombie)) {
            return;
        }
        UUID owner = manager.getOwnerOf(event.getEntity());
        if (owner == null) {
            return;
        }

        // Vanilla loot and experience are removed, so the only drops are a recovered item and, on
        // an owner kill, a fragment.
        event.getDrops().clear();
        event.setDroppedExp(0);

        // Recuperar el objeto robado, si aplica.
        ItemStack stolen = manager.popStolen(owner);
        if (stolen != null) {
            event.getDrops().add(stolen);
        }

        Player ownerPlayer = Bukkit.getPlayer(owner);
        Player killer = event.getEntity().getKiller();
        // A kill counts for the owner only when the killer's UUID matches; no killer or any other
        // killer takes the lost branch.
        boolean killedByOwner = killer != null && killer.getUniqueId().equals(owner);

        if (killedByOwner && ownerPlayer != null) {
            event.getDrops().add(manager.createFragment());
            manager.onShadowDefeated(ownerPlayer);
            if (stolen != null) {
                ownerPlayer.sendMessage(ChatColor.LIGHT_PURPLE + "Recuperas lo que era tuyo.");
            }
        } else {
            // Every death not made by the owner ends here, even when the owner is offline and
            // ownerPlayer is null.
            manager.onShadowLost(owner, ownerPlayer, event.getEntity().getWorld());

            // Si cae un objeto con la sombra, informar su coordenada.
            if (stolen != null && ownerPlayer != null && ownerPlayer.isOnline()) {
                Location loc = event.getEntity().getLocation();
                ownerPlayer.sendMessage(ChatColor.GRAY + "Tu sombra cayó con tu objeto en "
                        + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ() + ".");
            }
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        // Only deaths whose last damage came directly from an entity can be blamed on a shadow.
        if (!(player.getLastDamageCause() instanceof EntityDamageByEntityEvent damageEvent)) {
            return;
        }
        Entity damager = damageEvent.getDamager();
        if (!(damager instanceof Zombie)) {
            return;
        }
        UUID owner = manager.getOwnerOf(damager);
        // A shadow killing a player other than its owner changes nothing here.
        if (owner == null || !owner.equals(player.getUniqueId())) {
            return;
        }
        event.setDeathMessage(ChatColor.DARK_GRAY + player.getName() + " fue consumido por su propia sombra");
        // The manager gets the live drop list, so any change it makes alters what the player
        // drops.
        manager.onShadowConsumedOwner(player, event.getDrops());
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        if (!manager.consumeConsumedFlag(player.getUniqueId())) {
            return;
        }
        // Breve debuff: Oscuridad I durante 8 segundos tras ser consumido.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (!player.isOnline()) {
                return;
            }
            // 20 * 8 = 160 ticks, which is 8 seconds; amplifier 0 is level I, and the flags are
            // not ambient, no particles, icon shown.
            player.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 20 * 8, 0, false, false, true));
            player.sendMessage(ChatColor.DARK_GRAY + "Tu sombra vuelve a ti... por ahora.");
        }, 2L);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID id = event.getPlayer().getUniqueId();
        manager.dismissShadow(id, true);
        // Clears any pending respawn flag so it does not carry over to the next session; the
        // return value is not needed.
        manager.consumeConsumedFlag(id);
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        // The shadow is dismissed on any world change, consistent with onTarget only following an
        // owner in its own world.
        manager.dismissShadow(event.getPlayer().getUniqueId(), true);
    }
}
