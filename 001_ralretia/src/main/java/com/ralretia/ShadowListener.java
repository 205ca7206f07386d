/*
 * Enforces the rules for shadow zombies tied to a player, with ShadowManager mapping each entity
 * to its owner's UUID. Owned shadows are steered onto their owner or have their targeting
 * cancelled. Zombies with no registered owner whose name starts with NAME_PREFIX count as orphans
 * and are removed. Damage from a shadow only lands on its owner. On a shadow's death its loot
 * becomes the stolen item plus, when the owner killed it, a fragment. An owner killed by their own
 * shadow is handed to the manager, which later drives a delayed blindness effect on respawn.
 * Quitting or changing worlds dismisses the shadow.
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
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Maneja el ciclo de vida de las sombras: objetivos, dano, muerte,
 * consumo del jugador y limpieza.
 */
public class ShadowListener implements Listener {

    private final UmbraPlugin plugin;
    private final ShadowManager manager;

    public ShadowListener(UmbraPlugin plugin, ShadowManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }

    /**
     * A known owner always returns false, so callers that already looked up the owner pass it in.
     * Zombies without a custom name are never orphans, so ordinary zombies are left alone.
     */
    private boolean isOrphanShadow(Entity e, UUID owner) {
        if (owner != null) {
            return false;
        }
        String name = e.getCustomName();
        return name != null && name.startsWith(ShadowManager.NAME_PREFIX);
    }

    @EventHandler(ignoreCancelled = true)
    public void onTarget(EntityTargetEvent event) {
        if (!(event.getEntity() instanceof Zombie)) {
            return;
        }
        UUID owner = manager.getOwnerOf(event.getEntity());

        // Sombra huerfana (sin dueno registrado): se elimina.
        if (isOrphanShadow(event.getEntity(), owner)) {
            event.setCancelled(true);
            event.getEntity().remove();
            return;
        }

        if (owner == null) {
            return;
        }
        if (manager.isSated(owner)) {
            // Saciada: no ataca a nadie.
            event.setCancelled(true);
            return;
        }
        if (event.getTarget() instanceof Player
                && owner.equals(((Player) event.getTarget()).getUniqueId())) {
            return; // el objetivo es su dueno: se mantiene
        }
        // With the owner offline or in another world, the target change is cancelled rather than
        // left to pick someone else. Otherwise any other target, including another player, is
        // replaced by the owner.
        Player ownerPlayer = Bukkit.getPlayer(owner);
        if (ownerPlayer == null || !ownerPlayer.isOnline()
                || !ownerPlayer.getWorld().equals(event.getEntity().getWorld())) {
            event.setCancelled(true);
            return;
        }
        event.setTarget(ownerPlayer);
    }

    @EventHandler(ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        // Only direct zombie-on-player hits are filtered. Hits on other entities and damage from
        // any other source pass unchanged.
        if (!(event.getEntity() instanceof Player) || !(event.getDamager() instanceof Zombie)) {
            return;
        }
        UUID owner = manager.getOwnerOf(event.getDamager());
        if (owner == null) {
            // Sombra huerfana atacando a un jugador: fuera.
            if (isOrphanShadow(event.getDamager(), null)) {
                event.setCancelled(true);
                event.getDamager().remove();
            }
            return;
        }
        Player victim = (Player) event.getEntity();
        if (!victim.getUniqueId().equals(owner)) {
            // Semi-solida: solo puede tocar a su dueno.
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onShadowDeath(EntityDeathEvent event) {
        if (!(event.getEntity() instanceof Zombie)) {
            return;
        }
        UUID owner = manager.getOwnerOf(event.getEntity());
        if (isOrphanShadow(event.getEntity(), owner)) {
            // Sin drops ni experiencia.
            event.getDrops().clear();
            event.setDroppedExp(0);
            return;
        }
        if (owner == null) {
            return;
        }
        // An owned shadow never drops its normal loot or experience. Only the stolen item and, for
        // an owner kill, a fragment are added.
        event.getDrops().clear();
        event.setDroppedExp(0);

        ItemStack stolen = manager.popStolen(owner);
        if (stolen != null) {
            event.getDrops().add(stolen);
        }

        Player ownerPlayer = Bukkit.getPlayer(owner);
        Player killer = event.getEntity().getKiller();
        // The owner-kill branch needs both the killer to match and the owner to be online. A kill
        // by another player, a death with no killer, or an offline owner goes to onShadowLost with
        // the shadow's world.
        boolean killedByOwner = killer != null && killer.getUniqueId().equals(owner);

        if (killedByOwner && ownerPlayer != null) {
            // El dueno la derrota: deja un fragmento.
            event.getDrops().add(manager.createFragment());
            manager.onShadowDefeated(ownerPlayer);
            if (stolen != null) {
                ownerPlayer.sendMessage(ChatColor.LIGHT_PURPLE + "Recuperas lo que era tuyo.");
            }
        } else {
            manager.onShadowLost(owner, ownerPlayer, event.getEntity().getWorld());
            if (stolen != null && ownerPlayer != null && ownerPlayer.isOnline()) {
                // Coordinates are floored block values, so an x of -0.5 is reported as -1.
                Location loc = event.getEntity().getLocation();
                ownerPlayer.sendMessage(ChatColor.GRAY + "Tu sombra cayó con tu objeto en "
                        + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ() + ".");
            }
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        EntityDamageEvent last = player.getLastDamageCause();
        // Only deaths whose last damage came directly from a zombie owned by the dying player
        // count here. onDamage already cancels hits from other players' shadows.
        if (!(last instanceof EntityDamageByEntityEvent)) {
            return;
        }
        Entity damager = ((EntityDamageByEntityEvent) last).getDamager();
        if (!(damager instanceof Zombie)) {
            return;
        }
        UUID owner = manager.getOwnerOf(damager);
        if (owner == null || !owner.equals(player.getUniqueId())) {
            return;
        }
        // La sombra consume a su dueno.
        event.setDeathMessage(ChatColor.DARK_GRAY + player.getName() + " fue consumido por su propia sombra");
        // The event's own drop list is passed in, so changes made to it decide what this death
        // drops.
        manager.onShadowConsumedOwner(player, event.getDrops());
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        // Only players for whom the manager reports the consumed flag get the respawn effect.
        if (!manager.consumeConsumedFlag(player.getUniqueId())) {
            return;
        }
        // Runs 2 ticks after the respawn event, and the online check covers a player who left in
        // between. 160 ticks is 8 seconds at 20 ticks per second. The amplifier of 0 gives level
        // I, with ambient and particles both off.
        Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
            @Override
            public void run() {
                if (!player.isOnline()) {
                    return;
                }
                player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 160, 0, false, false));
                player.sendMessage(ChatColor.DARK_GRAY + "Tu sombra vuelve a ti... por ahora.");
            }
        }, 2L);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID id = event.getPlayer().getUniqueId();
        manager.dismissShadow(id, true);
        // The return value is ignored; the call is made only for its effect on the flag that
        // onRespawn checks.
        manager.consumeConsumedFlag(id);
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        // Changing worlds dismisses the shadow too, in line with onTarget refusing to chase an
        // owner in another world.
        manager.dismissShadow(event.getPlayer().getUniqueId(), true);
    }
}
