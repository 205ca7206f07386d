/*
 * Checks two behaviours of the legacy edition against the stub server. First, a zombie carrying
 * only the shadow name prefix is removed as soon as it targets or hits the player. Second, a
 * hardcore shadow that kills a player with nothing else to take moves the chestplate into its own
 * main hand. Each test builds its scene with the inherited world and player, then fires an event
 * or deals damage, and inspects what the listeners left behind.
 */
package com.ralretia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Lo que solo hace Umbra Legacy. */
class LegacyTest extends UmbraFixture {

    /** Una sombra que perdio su dueno (los metadatos no sobreviven a un reinicio). */
    private Zombie orphan() {
        Zombie zombie = (Zombie) world.spawnEntity(player.getLocation(), EntityType.ZOMBIE);
        // The name alone marks it as a shadow, because no metadata is set; that is what makes it
        // an orphan here.
        zombie.setCustomName(ShadowManager.NAME_PREFIX + "Steve");
        return zombie;
    }

    @Test
    void orphanShadowIsRemovedWhenItTargetsOrHitsAPlayer() {
        Zombie aiming = orphan();
        assertTrue(fire(new EntityTargetEvent(aiming, player)).isCancelled());
        assertFalse(aiming.isValid());

        Zombie hitting = orphan();
        player.damage(5, hitting);
        // Health still at 20 means the 5 damage never landed, so the hit was stopped and not just
        // followed by removal.
        assertEquals(20, player.getHealth(), 0);
        assertFalse(hitting.isValid());
    }

    @Test
    void withNothingElseToTakeTheHardcoreShadowStealsArmour() throws Exception {
        enable("hardcore:\n  activado: true\n");
        player.getInventory().setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
        Zombie shadow = summon();
        // This records the shadow as the killer, since the death event built below names no
        // damager of its own.
        player.setLastDamageCause(new EntityDamageByEntityEvent(shadow, player));
        fire(new PlayerDeathEvent(player, new ArrayList<ItemStack>(), 0, null));
        assertNull(player.getInventory().getChestplate());
        assertEquals(Material.IRON_CHESTPLATE, shadow.getEquipment().getItemInMainHand().getType());
    }
}
