package com.ralretia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Un trabajo del plugin por prueba, igual en las dos ediciones. */
class UmbraTest extends UmbraFixture {

    @Test
    void enableWritesTheConfigThatIsReadAndDisableRemovesTheShadows() throws Exception {
        File config = new File(pluginsFolder, Edition.NAME + "/config.yml");
        // The config file is read back from the temporary plugins folder, and the default
        // threshold must appear as written.
        assertTrue(new String(Files.readAllBytes(config.toPath()), "UTF-8").contains("umbral: 100.0"));
        Zombie shadow = summon();
        // Stopping the server must leave no shadow behind: the zombie is no longer valid and the
        // world has no entities.
        server.stop();
        assertFalse(shadow.isValid());
        assertTrue(world.getEntities().isEmpty());

        // A threshold of 9.0 replaces the default 100.0, so eleven seconds of sun are expected to
        // reach full charge and the warning.
        enable("carga:\n  umbral: 9.0\n");
        seconds(11);
        assertTrue(chat().contains("Tu sombra pesa demasiado"));
    }

    @Test
    void directSunChargesButNotUnderStormRoofCreativeOrNetherAndHidingAtNightCalms() {
        seconds(10);
        // Takes only the latest action-bar line with its colour codes stripped; 9% shows as one
        // filled cell out of twelve.
        assertEquals("Sombra \u25AE\u25AF\u25AF\u25AF\u25AF\u25AF\u25AF\u25AF\u25AF\u25AF\u25AF\u25AF 9%",
                plain(Collections.singletonList(player.actionBar.get(player.actionBar.size() - 1))));
        // Storm, a stone roof at y=70 over the player, creative mode and the nether each get five
        // seconds; the 9% asserted afterwards proves none of them added charge.
        world.setStorm(true);
        seconds(5);
        world.setStorm(false);
        world.getBlockAt(0, 70, 0).setType(Material.STONE);
        seconds(5);
        world.getBlockAt(0, 70, 0).setType(Material.AIR);
        player.setGameMode(GameMode.CREATIVE);
        seconds(5);
        player.setGameMode(GameMode.SURVIVAL);
        player.teleport(new Location(server.createWorld("nether", World.Environment.NETHER), 0.5, 64, 0.5));
        seconds(5);
        assertTrue(umbra().contains("Carga de sombra: 9%"));

        // Back in the overworld at night, one second of sneaking in the open and two under the
        // roof must lower the charge from 9% to 5%.
        player.teleport(new Location(world, 0.5, 64, 0.5));
        world.setTime(13000);
        player.setSneaking(true);
        seconds(1);
        world.getBlockAt(0, 70, 0).setType(Material.STONE);
        seconds(2);
        assertTrue(umbra().contains("Carga de sombra: 5%"));
    }

    @Test
    void fullChargeWarnsOnceAndAtNightFreesAShadowDressedLikeItsOwner() {
        player.getInventory().setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
        player.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
        Zombie shadow = summon();
        assertEquals(ChatColor.DARK_GRAY + "Sombra de Steve", shadow.getCustomName());
        // Compares squared distance with 11 squared, so the shadow must appear within 11 blocks of
        // its owner.
        assertTrue(shadow.getLocation().distanceSquared(player.getLocation()) <= 11 * 11);
        EntityEquipment equipment = shadow.getEquipment();
        assertEquals(Edition.HEAD, equipment.getHelmet().getType());
        assertEquals("Steve", ((SkullMeta) equipment.getHelmet().getItemMeta()).getOwner());
        assertEquals(Material.IRON_CHESTPLATE, equipment.getChestplate().getType());
        // The shadow's chestplate must be a separate object from the player's, not the same
        // reference.
        assertNotSame(player.getInventory().getChestplate(), equipment.getChestplate());
        assertEquals(Material.IRON_SWORD, equipment.getItemInMainHand().getType());
        assertTrue(equipment.dropChances.keySet().containsAll(
                Arrays.asList("helmet", "chestplate", "leggings", "boots", "mainHand")));
        // Collecting the values into a set and comparing with {0f} checks that every recorded slot
        // has a zero drop chance.
        assertEquals(Collections.singleton(0f), new HashSet<Float>(equipment.dropChances.values()));
        assertNotNull(shadow.getPotionEffect(PotionEffectType.SPEED));
        assertSame(player, shadow.getTarget());
        assertEquals(Arrays.asList(ChatColor.DARK_PURPLE + "U M B R A\n" + ChatColor.GRAY
                + "Tu sombra se ha separado de ti"), player.titles);
        assertTrue(chat().contains("Algo con tu forma te observa desde la oscuridad..."));
        assertTrue(umbra().contains("Tu sombra está suelta."));

        // Once the shadow is loose, eight daytime seconds must add no action-bar line.
        int bars = player.actionBar.size();
        world.setTime(0);
        seconds(8);
        assertEquals(bars, player.actionBar.size());
        // Because split drops trailing empty strings, a length of 2 means the warning appears
        // exactly once with later chat after it.
        assertEquals(2, chat().split("Tu sombra pesa demasiado").length);
    }

    @Test
    void activeShadowBurnsByDayTurnsBackToItsOwnerAndGoesWhenHeIsGone() {
        Zombie shadow = summon();
        // Clearing the target tests that within one second the shadow aims at its owner again.
        shadow.setTarget(null);
        seconds(1);
        assertSame(player, shadow.getTarget());
        assertEquals(0, shadow.getFireTicks());
        world.setTime(0);
        seconds(1);
        assertTrue(shadow.getFireTicks() > 0);

        // Steve is removed directly from the online collection, unlike the quit at 625, and the
        // shadow must still vanish within a second, leaving the charge at 25%.
        server.getOnlinePlayers().remove(player);
        seconds(1);
        assertFalse(shadow.isValid());
        assertTrue(umbra().contains("Carga de sombra: 25%"));
    }

    @Test
    void shadowAimedAtAnotherPlayerTurnsToItsOwnerOrGivesUpWhenHeIsAway() {
        Zombie shadow = summon();
        Player other = server.addPlayer("Alex", new Location(world, 3, 64, 3));
        EntityTargetEvent aimed = fire(new EntityTargetEvent(shadow, other));
        assertFalse(aimed.isCancelled());
        // Aiming at another player is not cancelled; the event's target is switched to the owner.
        assertSame(player, aimed.getTarget());

        player.teleport(new Location(server.createWorld("nether", World.Environment.NETHER), 0.5, 64, 0.5));
        // With the owner in another world the same retargeting has no owner to switch to, so the
        // event must be cancelled.
        assertTrue(fire(new EntityTargetEvent(shadow, other)).isCancelled());
    }

    @Test
    void shadowHurtsOnlyItsOwner() {
        Zombie shadow = summon();
        Player other = server.addPlayer("Alex", new Location(world, 3, 64, 3));
        // Alex's health must stay at 20 while the owner loses exactly 5.
        other.damage(5, shadow);
        assertEquals(20, other.getHealth(), 0);
        player.damage(5, shadow);
        assertEquals(15, player.getHealth(), 0);
    }

    @Test
    void ownerBeatsHisShadowForAFragmentAndAnyOtherDeathGivesBackPartOfTheCharge() {
        // Damage of 100 dealt by the owner kills the shadow and must drop only the fragment, with
        // no experience.
        summon().damage(100, player);
        assertEquals(1, world.dropped.size());
        assertEquals(ChatColor.DARK_PURPLE + "Fragmento de Umbra", world.dropped.get(0).getItemMeta().getDisplayName());
        assertEquals(0, world.droppedExp);
        assertNotNull(player.getPotionEffect(PotionEffectType.ABSORPTION));
        assertNotNull(player.getPotionEffect(PotionEffectType.REGENERATION));
        assertTrue(chat().endsWith("Has vencido a tu propia sombra. Una luz interior te fortalece."));
        assertTrue(umbra().contains("Carga de sombra: 0%"));

        Zombie shadow = summon();
        world.setTime(0);
        shadow.damage(100, server.addPlayer("Alex", new Location(world, 3, 64, 3)));
        // The single dropped item is still the fragment from the first kill, so a death at another
        // player's hand adds no drop, and the charge returns to 25%.
        assertEquals(1, world.dropped.size());
        assertEquals(0, world.droppedExp);
        assertTrue(chat().endsWith("El amanecer redujo tu sombra a cenizas. Volverá."));
        assertTrue(umbra().contains("Carga de sombra: 25%"));
    }

    @Test
    void shadowThatConsumesItsOwnerVanishesAndHeComesBackWeakened() {
        Zombie shadow = summon();
        player.damage(100, shadow);
        assertTrue(chat().contains("Steve fue consumido por su propia sombra"));
        assertFalse(shadow.isValid());

        player.respawn();
        // Two ticks after respawn the debuff and the return message must be in place.
        server.tick(2);
        assertNotNull(player.getPotionEffect(Edition.DEBUFF));
        assertTrue(chat().endsWith("Tu sombra vuelve a ti... por ahora."));
    }

    @Test
    void hardcoreShadowStealsADropAndWandersSatedUntilItsOwnerKillsIt() throws Exception {
        enable("hardcore:\n  activado: true\n");
        // Slot 5 holds three coal, which must show up in the theft message as "3x coal".
        player.getInventory().setItem(5, new ItemStack(Material.COAL, 3, (short) 0));
        Zombie shadow = summon();
        player.damage(100, shadow);
        assertTrue(world.dropped.isEmpty());
        assertEquals(Material.COAL, shadow.getEquipment().getItemInMainHand().getType());
        assertTrue(chat().contains("Tu sombra te ha robado: 3x coal."));
        // A second later the sated shadow has no target and no speed, and even a target event
        // aimed at its owner is cancelled.
        seconds(1);
        assertNull(shadow.getTarget());
        assertNull(shadow.getPotionEffect(PotionEffectType.SPEED));
        assertTrue(fire(new EntityTargetEvent(shadow, player)).isCancelled());
        assertTrue(umbra().contains("Tu sombra, saciada, vaga con lo que te robó."));
        // The shadow is unloaded for a second and loaded again; after that, killing it must still
        // drop the stolen coal.
        shadow.setLoaded(false);
        seconds(1);
        shadow.setLoaded(true);

        player.respawn();
        shadow.damage(100, player);
        assertEquals(Material.COAL, world.dropped.get(0).getType());
        assertTrue(chat().contains("Recuperas lo que era tuyo."));
    }

    @Test
    void withoutDeathDropsTheHardcoreShadowStealsFromTheInventory() throws Exception {
        enable("hardcore:\n  activado: true\n");
        player.getInventory().setItem(7, new ItemStack(Material.IRON_SWORD));
        Zombie shadow = summon();
        // The shadow is made the last damage cause and the death event carries an empty drop list,
        // so the stolen item has to come from inventory slot 7.
        player.setLastDamageCause(new EntityDamageByEntityEvent(shadow, player));
        fire(new PlayerDeathEvent(player, new ArrayList<ItemStack>(), 0, null));
        assertNull(player.getInventory().getContents()[7]);
        assertEquals(Material.IRON_SWORD, shadow.getEquipment().getItemInMainHand().getType());
    }

    @Test
    void quittingOrChangingWorldDismissesTheShadowAndDropsItsLoot() throws Exception {
        enable("hardcore:\n  activado: true\n");
        player.getInventory().setItem(5, new ItemStack(Material.COAL));
        Zombie shadow = summon();
        player.damage(100, shadow);
        server.quit(player);
        assertFalse(shadow.isValid());
        assertEquals(Material.COAL, world.dropped.get(0).getType());
        assertTrue(umbra().contains("Carga de sombra: 25%"));

        // From here player is Alex, so umbra() and chat() read Alex's messages, not Steve's.
        player = server.addPlayer("Alex", new Location(world, 0.5, 64, 0.5));
        shadow = summon();
        player.teleport(new Location(server.createWorld("nether", World.Environment.NETHER), 0.5, 64, 0.5));
        // The world-change event is fired by hand after the teleport.
        fire(new PlayerChangedWorldEvent(player));
        assertFalse(shadow.isValid());
        assertTrue(umbra().contains("Carga de sombra: 25%"));
    }

    @Test
    void fragmentHeldAtNightGivesNightVisionAndSpeedButAPlainItemDoesNot() {
        summon().damage(100, player);
        ItemStack fragment = world.dropped.get(0);
        // Same material as the fragment but named "Eco", so only the real fragment should grant
        // night vision.
        ItemStack plain = new ItemStack(Edition.FRAGMENT);
        ItemMeta meta = plain.getItemMeta();
        meta.setDisplayName("Eco");
        plain.setItemMeta(meta);
        player.getInventory().setItemInMainHand(plain);
        seconds(1);
        assertNull(player.getPotionEffect(PotionEffectType.NIGHT_VISION));
        player.getInventory().setItemInMainHand(fragment);
        seconds(1);
        assertNotNull(player.getPotionEffect(PotionEffectType.NIGHT_VISION));
        assertNotNull(player.getPotionEffect(PotionEffectType.SPEED));
    }

    @Test
    void umbraTellsPlayersTheirChargeAndTheConsoleThatItHasNoShadow() {
        List<String> console = new ArrayList<String>();
        // A method reference to the list serves as the command sender and collects whatever is
        // sent to it.
        server.dispatchCommand(console::add, "umbra");
        assertEquals(Arrays.asList("Solo los jugadores tienen sombra."), console);
        // The whole reply must match exactly, including the header line with its dashes.
        assertEquals("— Umbra —\nCarga de sombra: 0%\n"
                + "El sol directo la alimenta. Agacharte en la oscuridad la calma.", umbra());
    }
}
