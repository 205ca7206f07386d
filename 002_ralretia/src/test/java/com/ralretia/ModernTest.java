/*
 * Checks that the modern edition cancels the transform event for a summoned shadow, so it cannot
 * drown into another mob, while the same event for an ordinary spawned zombie stays uncancelled.
 */
package com.ralretia;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityTransformEvent;
import org.junit.jupiter.api.Test;

/** Lo que solo hace Umbra. */
class ModernTest extends UmbraFixture {

    @Test
    void shadowDoesNotDrownIntoAnotherMobButOtherZombiesDo() {
        assertTrue(fire(new EntityTransformEvent(summon())).isCancelled());
        Entity zombie = world.spawnEntity(player.getLocation(), EntityType.ZOMBIE);
        assertFalse(fire(new EntityTransformEvent(zombie)).isCancelled());
    }
}
