package com.ralretia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Núcleo del mod: mide la carga de sombra de cada jugador y, de noche, la
 * materializa como un zombi con su apariencia. En modo hardcore guarda el
 * objeto robado por la sombra saciada.
 */
public class ShadowManager {

    private final UmbraPlugin plugin;
    private final NamespacedKey ownerKey;
    private final NamespacedKey fragmentKey;

    /** Carga de sombra por jugador, de 0 a {@link #threshold}. */
    private final Map<UUID, Double> charges = new HashMap<>();
    /** Sombra activa por dueño. Solo puede existir UNA por jugador. */
    private final Map<UUID, Zombie> shadows = new HashMap<>();
    // --- Hardcore ---
    /** Objeto robado por cada sombra (hasta que el dueño lo recupere). */
    private final Map<UUID, ItemStack> stolenItems = new HashMap<>();
    /** Dueños cuya sombra se ha saciado y vaga por ahí con el botín. */
    private final Set<UUID> sated = new HashSet<>();
    /** Dueños a los que ya se les avisó de que su carga es muy alta. */
    private final Set<UUID> warned = new HashSet<>();
    /** Dueños consumidos por su sombra, pendientes de que se consulte esa marca. */
    private final Set<UUID> consumed = new HashSet<>();
    private final Random random = new Random();
    private long tickCounter = 0;

    // ---- Configuración ----
    private final double gainPerSecond;
    private final double decayHidden;
    private final double threshold;
    private final double returnCharge;
    private final boolean shadowSpeed;
    private final boolean overworldOnly;
    private final int absorptionSeconds;
    private final boolean hardcore;

    private static final String[] WHISPERS = {
            "Siempre estuve detrás de ti.",
            "La luz te delató.",
            "Conozco todos tus pasos.",
            "No puedes esconderte de ti mismo.",
            "Corre.",
            "¿Sientes el frío?"
    };

    private static final String[] SATED_WHISPERS = {
            "Esto me pertenece ahora.",
            "Ven a buscarlo.",
            "El amanecer no me lo quitará... ¿o sí?"
    };

    public ShadowManager(UmbraPlugin plugin) {
        this.plugin = plugin;
        this.ownerKey = new NamespacedKey(plugin, "shadow_owner");
        this.fragmentKey = new NamespacedKey(plugin, "umbra_fragment");

        FileConfiguration config = plugin.getConfig();
        this.gainPerSecond = config.getDouble("carga.ganancia-por-segundo", 0.9);
        this.decayHidden = config.getDouble("carga.perdida-oculto", 2.0);
        // The threshold is at least 1.0, so the percentage and bar divisions never divide by zero.
        this.threshold = Math.max(1.0, config.getDouble("carga.umbral", 100.0));
        this.returnCharge = config.getDouble("sombra.regreso-al-amanecer", 25.0);
        this.shadowSpeed = config.getBoolean("sombra.velocidad-extra", true);
        this.overworldOnly = config.getBoolean("mundo.solo-overworld", true);
        this.absorptionSeconds = config.getInt("recompensa.segundos-absorcion", 30);
        this.hardcore = config.getBoolean("hardcore.activado", false);
    }

    /** Llamado una vez por segundo desde el scheduler. */
    public void tick() {
        tickCounter++;

        for (Player player : Bukkit.getOnlinePlayers()) {
            handlePlayer(player);
        }
        handleActiveShadows();
    }

    // ------------------------------------------------------------------ //
    //  Carga y aparición
    // ------------------------------------------------------------------ //

    private void handlePlayer(Player player) {
        World world = player.getWorld();
        // Other dimensions, creative and spectator players are skipped completely. That includes
        // the fragment effects and any charge change.
        if (overworldOnly && world.getEnvironment() != World.Environment.NORMAL) return;
        if (player.getGameMode() != GameMode.SURVIVAL && player.getGameMode() != GameMode.ADVENTURE) return;

        UUID id = player.getUniqueId();
        boolean day = isDay(world);

        // El fragmento te da visión nocturna de noche.
        if (!day && isHoldingFragment(player)) {
            // Lasts 320 ticks (16 s) and is reapplied every second while held at night, so it does
            // not run out. It is ambient, with no particles and no icon.
            player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 320, 0, true, false, false));
            // Un poco más de andar para la noche.
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 320, 0, true, false, false));
        }

        // Si ya tiene sombra viva, no acumula ni gestiona aparición aquí.
        if (shadows.containsKey(id)) return;

        double charge = charges.getOrDefault(id, 0.0);
        double before = charge;

        if (day && underDirectSun(player)) {
            // Clamped to the threshold. With defaults 0.9 and 100, filling from empty takes 112
            // seconds of direct sun. Decaying 2.0 per second, it empties in 50 seconds.
            charge = Math.min(threshold, charge + gainPerSecond);
        } else if (!day && player.isSneaking() && player.getLocation().getBlock().getLightLevel() < 4) {
            charge = Math.max(0, charge - decayHidden);
        }

        // The bar is only sent when the value changes, plus every 4 ticks (4 s) while at the
        // threshold.
        if (charge != before) {
            charges.put(id, charge);
            // Clearing the flag lets the warning fire again the next time the threshold is
            // reached.
            if (charge < threshold) warned.remove(id); // se ha relajado tras haber estado al máximo
            sendChargeBar(player, charge);
        } else if (charge >= threshold && tickCounter % 4 == 0) {
            // A tope y estático: refresca la barra periódicamente para que no
            // desaparezca por expiración.
            sendChargeBar(player, charge);
        }

        // Avisos según la carga (solo al pasar el umbral, para no repetir).
        if (charge >= threshold && !warned.contains(id)) {
            warned.add(id);
            player.sendMessage(ChatColor.DARK_GRAY + "Tu sombra pesa demasiado. Cuando caiga la noche, se separará de ti.");
            player.playSound(player.getLocation(), Sound.AMBIENT_CAVE, 0.8f, 0.6f);
        }

        // De noche, con carga suficiente, la sombra cobra vida.
        if (charge >= threshold && isNightForSpawn(world)) {
            spawnShadow(player);
        }
    }

    private void handleActiveShadows() {
        if (shadows.isEmpty()) return;

        // Entries are removed through the iterator, never through the map, because finalizeShadow
        // and the other cleanup run while this loop is walking the map. finalizeShadow itself
        // never touches the shadows map.
        Iterator<Map.Entry<UUID, Zombie>> it = shadows.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Zombie> entry = it.next();
            UUID ownerId = entry.getKey();
            Zombie shadow = entry.getValue();
            // The owner's charge is left untouched here. If it is still at the threshold during
            // the spawn window, handlePlayer creates a new shadow on the next tick.
            if (shadow == null || shadow.isDead()) {
                // La sombra ya no existe: se descarta su estado.
                it.remove();
                stolenItems.remove(ownerId);
                sated.remove(ownerId);
                continue;
            }
            // An entity in an unloaded area stays in the map. hasShadow stays true, the owner's
            // charge stays frozen and the stolen item is kept.
            if (!shadow.isValid()) continue; // su zona no está cargada: sigue existiendo, con su botín

            Player owner = Bukkit.getPlayer(ownerId);
            if (owner == null || !owner.isOnline()) {
                it.remove();
                finalizeShadow(ownerId, shadow, true); // el dueño se desconectó: se retira la sombra
                continue;
            }

            World shadowWorld = shadow.getWorld();

            // Quemarse bajo el sol.
            if (isDay(shadowWorld)) {
                shadow.setFireTicks(20 * 4); // ~4s, se renueva mientras siga de día
            }

            if (!owner.getWorld().equals(shadowWorld)) continue; // el dueño está en otro mundo

            // --- Efectos ambientales ---
            {
                Location ownerLocation = owner.getLocation();
                Location shadowLocation = shadow.getLocation();
                double distanceSq = ownerLocation.distanceSquared(shadowLocation);
                // Compared squared (64 * 64 = 4096) to avoid a square root. Past 64 blocks the
                // loop skips both retargeting and whispers. Burning has already been applied by
                // this point.
                if (distanceSq > 64 * 64) continue;
                // getLocation returns a copy, so raising it one block for the particles does not
                // move the shadow.
                shadowLocation.add(0, 1.0, 0);
                shadowWorld.spawnParticle(Particle.SOUL, shadowLocation, 4, 0.25, 0.5, 0.25, 0.01);
                shadowWorld.spawnParticle(Particle.ASH, shadowLocation, 8, 0.3, 0.6, 0.3, 0);
                if (sated.contains(ownerId)) {
                    // Saciada: ya no persigue; a ratos susurra desde lejos.
                    if (distanceSq < 20 * 20 && random.nextInt(20) == 0) {
                        owner.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.ITALIC
                                + SATED_WHISPERS[random.nextInt(SATED_WHISPERS.length)]);
                    }
                    continue; // vagabundeando: sin persecución ni susurros de caza
                }
                if (distanceSq < 20 * 20) {
                    owner.playSound(ownerLocation, Sound.ENTITY_WARDEN_HEARTBEAT, 0.5f, 0.7f);
                }
            }

            // La sombra persigue a su dueño.
            if (shadow.getTarget() == null || !owner.equals(shadow.getTarget())) {
                shadow.setTarget(owner);
            }

            // Susurros ocasionales para inquietar al dueño.
            if (random.nextInt(15) == 0) {
                owner.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.ITALIC
                        + WHISPERS[random.nextInt(WHISPERS.length)]);
            }
        }
    }

    private void spawnShadow(Player player) {
        Location spawn = findSpawnLocation(player);
        Zombie shadow = (Zombie) player.getWorld().spawnEntity(spawn, EntityType.ZOMBIE);

        shadow.setAdult();
        shadow.setCustomName(ChatColor.DARK_GRAY + "Sombra de " + player.getName());
        shadow.setCustomNameVisible(true);
        shadow.setSilent(true);
        shadow.setCanPickupItems(false);
        // Keeps the shadow from despawning while it is still tracked in the shadows map.
        shadow.setRemoveWhenFarAway(false);

        // Marca identificadora para reconocerla al morir.
        shadow.getPersistentDataContainer().set(ownerKey, PersistentDataType.STRING, player.getUniqueId().toString());

        // Copia de la apariencia y el equipo del dueño (sin drops).
        EntityEquipment eq = shadow.getEquipment();
        EntityEquipment src = player.getEquipment();
        if (eq != null && src != null) {
            eq.setHelmet(makeHead(player));
            eq.setChestplate(copyOf(src.getChestplate()));
            eq.setLeggings(copyOf(src.getLeggings()));
            eq.setBoots(copyOf(src.getBoots()));
            eq.setItemInMainHand(copyOf(src.getItemInMainHand()));

            // Zero drop chances stop the copied gear from being dropped as duplicates of the
            // owner's items. The off hand is set too, although nothing is copied into it.
            eq.setHelmetDropChance(0f);
            eq.setChestplateDropChance(0f);
            eq.setLeggingsDropChance(0f);
            eq.setBootsDropChance(0f);
            eq.setItemInMainHandDropChance(0f);
            eq.setItemInOffHandDropChance(0f);
        }

        if (shadowSpeed) {
            shadow.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 0, false, false));
        }
        shadow.setTarget(player);

        // This map entry is what enforces one shadow per player, because handlePlayer returns
        // before spawning when the owner is present.
        shadows.put(player.getUniqueId(), shadow);

        // Efectos de aparición.
        World world = player.getWorld();
        world.spawnParticle(Particle.SOUL, spawn.clone().add(0, 1, 0), 80, 0.4, 0.9, 0.4, 0.05);
        world.playSound(spawn, Sound.ENTITY_ELDER_GUARDIAN_CURSE, 1.0f, 0.6f);

        player.sendTitle(ChatColor.DARK_PURPLE + "U M B R A",
                ChatColor.GRAY + "Tu sombra se ha separado de ti", 10, 60, 20);
        player.sendMessage(ChatColor.DARK_GRAY + "Algo con tu forma te observa desde la oscuridad...");
    }

    private Location findSpawnLocation(Player player) {
        Location base = player.getLocation();
        // Up to 14 random points 6 to 10 blocks away are tried. For each, heights are scanned from
        // +3 down to -3, so higher free spots win.
        for (int i = 0; i < 14; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            double dist = 6 + random.nextDouble() * 4; // entre 6 y 10 bloques
            Location candidate = base.clone().add(Math.cos(angle) * dist, 0, Math.sin(angle) * dist);
            for (int dy = 3; dy >= -3; dy--) {
                Location feet = candidate.clone().add(0, dy, 0);
                // Hueco de dos bloques sin líquido y con suelo sólido debajo.
                if (feet.getBlock().isPassable() && !feet.getBlock().isLiquid()
                        && feet.clone().add(0, 1, 0).getBlock().isPassable()
                        && !feet.clone().add(0, -1, 0).getBlock().isPassable()) {
                    return feet; // punto donde pisará
                }
            }
        }
        // The fallback is 2 blocks along +X with no checks for space or floor.
        return base.clone().add(2, 0, 0);
    }

    // ------------------------------------------------------------------ //
    //  Vencer y perder la sombra
    // ------------------------------------------------------------------ //

    /** Llamado cuando el dueño mata a su propia sombra. */
    public void onShadowDefeated(Player player) {
        UUID id = player.getUniqueId();
        shadows.remove(id);
        sated.remove(id);
        warned.remove(id);
        // Unlike onShadowLost, defeat resets the charge to zero. stolenItems is left alone, so
        // popStolen can still hand back the loot.
        charges.put(id, 0.0);

        // Amplifier 1 is level II. With the default 30 seconds this is 600 ticks.
        player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 20 * absorptionSeconds, 1, false, true));
        player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 20 * 8, 1, false, true));
        player.playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1.0f, 1.4f);
        player.sendMessage(ChatColor.LIGHT_PURPLE + "Has vencido a tu propia sombra. Una luz interior te fortalece.");
    }

    /** Llamado cuando una sombra deja de existir por su cuenta (p. ej. al amanecer). */
    public void onShadowLost(UUID ownerId, Player player, World world) {
        shadows.remove(ownerId);
        sated.remove(ownerId);
        warned.remove(ownerId);
        // La carga vuelve a un valor parcial.
        charges.put(ownerId, Math.min(returnCharge, threshold));

        // State is reset even when the owner is offline; only the message needs the player.
        if (player == null || !player.isOnline()) return;
        if (isDay(world)) {
            player.sendMessage(ChatColor.GRAY + "El amanecer redujo tu sombra a cenizas. Volverá.");
        } else {
            player.sendMessage(ChatColor.GRAY + "Tu sombra se ha disipado... por ahora.");
        }
    }

    // ------------------------------------------------------------------ //
    //  Hardcore: sombra saciada y botín
    // ------------------------------------------------------------------ //

    /**
     * Llamado cuando la sombra consume a su dueño. La carga del dueño vuelve a
     * cero. En modo hardcore la sombra roba un objeto (de {@code victimItems} si
     * trae elementos, si no del inventario) y queda saciada y vagando; si no, se
     * desvanece.
     */
    public void onShadowConsumedOwner(Player owner, List<ItemStack> victimItems) {
        UUID id = owner.getUniqueId();
        charges.put(id, 0.0);
        warned.remove(id);
        // The flag is set in every mode and stays until consumeConsumedFlag reads it.
        consumed.add(id); // se consulta después con consumeConsumedFlag

        Zombie shadow = shadows.get(id);
        // A shadow that is tracked but invalid leaves the map here without being removed from the
        // world.
        if (!hardcore || shadow == null || !shadow.isValid()) {
            // Versión normal (o sombra ya inactiva): se desvanece.
            shadows.remove(id);
            sated.remove(id);
            if (shadow != null && shadow.isValid()) {
                shadow.getWorld().spawnParticle(Particle.SOUL, shadow.getLocation().add(0, 1, 0), 40, 0.3, 0.8, 0.3, 0.03);
                shadow.remove();
            }
            return;
        }

        // When victimItems is used, the chosen item is removed from that list, so the caller's
        // list no longer holds it.
        ItemStack stolen = stealItem(owner, victimItems);
        sated.add(id);

        // Suelta a su dueño; se queda vagando, saciada.
        shadow.setTarget(null);
        // The shadow stays in the map. handleActiveShadows sees it in sated and skips chasing and
        // hunting whispers.
        shadow.removePotionEffect(PotionEffectType.SPEED); // ya no persigue
        Location loc = shadow.getLocation();
        shadow.getWorld().spawnParticle(Particle.SOUL, loc.clone().add(0, 1, 0), 30, 0.3, 0.8, 0.3, 0.03);

        if (stolen != null) {
            stolenItems.put(id, stolen);
            EntityEquipment eq = shadow.getEquipment();
            if (eq != null) {
                // La sombra blande lo que te robó.
                eq.setItemInMainHand(stolen.clone());
                eq.setItemInMainHandDropChance(0f);
            }
            owner.sendMessage(ChatColor.DARK_RED + "Tu sombra te ha robado: "
                    + ChatColor.LIGHT_PURPLE + describeItem(stolen) + ChatColor.DARK_RED + ".");
            owner.sendMessage(ChatColor.GRAY + "Vaga saciada cerca de " + loc.getBlockX() + ", "
                    + loc.getBlockY() + ", " + loc.getBlockZ() + ". Cázala antes del amanecer para recuperarlo.");
        } else {
            owner.sendMessage(ChatColor.DARK_GRAY + "Tu sombra, saciada, vaga por la noche...");
        }
    }

    /**
     * Elige al azar un objeto del botín. Si {@code victimItems} trae elementos,
     * roba uno de ahí; si no, elige al azar un slot no vacío del inventario del
     * dueño y lo extrae.
     */
    private ItemStack stealItem(Player owner, List<ItemStack> victimItems) {
        if (victimItems != null && !victimItems.isEmpty()) {
            return victimItems.remove(random.nextInt(victimItems.size()));
        }
        // Indices into getContents are passed back unchanged to setItem, so the cleared slot is
        // the one that was copied.
        ItemStack[] contents = owner.getInventory().getContents();
        List<Integer> filled = new ArrayList<>();
        for (int i = 0; i < contents.length; i++) {
            ItemStack s = contents[i];
            if (s != null && !s.getType().isAir()) filled.add(i);
        }
        if (filled.isEmpty()) return null;
        int slot = filled.get(random.nextInt(filled.size()));
        // Cloned before the slot is cleared, so the returned stack survives the removal.
        ItemStack stolen = contents[slot].clone();
        owner.getInventory().setItem(slot, null); // desaparece: te lo ha robado la sombra
        return stolen;
    }

    private String describeItem(ItemStack item) {
        ItemMeta meta = item.hasItemMeta() ? item.getItemMeta() : null;
        String name = (meta != null && meta.hasDisplayName())
                ? meta.getDisplayName()
                : item.getType().name().toLowerCase().replace('_', ' ');
        // For example, 3 DIAMOND_SWORD without a display name gives "3x diamond sword".
        return (item.getAmount() > 1 ? item.getAmount() + "x " : "") + name;
    }

    /** Devuelve y elimina el objeto robado por la sombra de un jugador, si lo tiene. */
    public ItemStack popStolen(UUID ownerId) {
        // Removal makes the hand-back one-shot; a second call returns null.
        return stolenItems.remove(ownerId);
    }

    public boolean isSated(UUID ownerId) {
        return sated.contains(ownerId);
    }

    /**
     * Si la sombra de este dueño lo consumió, borra esa marca y devuelve
     * {@code true}.
     */
    public boolean consumeConsumedFlag(UUID ownerId) {
        // Set.remove returns true only when the flag was present, so it reads true once per
        // consumption.
        return consumed.remove(ownerId);
    }

    /**
     * Retira la sombra activa de un dueño. Si {@code restoreCharge} es
     * {@code true}, su carga vuelve a un valor parcial.
     */
    public void dismissShadow(UUID ownerId, boolean restoreCharge) {
        // Removed from the map before cleanup, so the same shadow cannot be finalized twice.
        Zombie shadow = shadows.remove(ownerId);
        if (shadow != null) finalizeShadow(ownerId, shadow, restoreCharge);
    }

    /** Elimina todas las sombras activas (p. ej. al apagar el plugin). */
    public void removeAllShadows() {
        // finalizeShadow never modifies shadows, so iterating and clearing afterwards is
        // consistent. Charges are not restored on this path.
        for (Map.Entry<UUID, Zombie> e : shadows.entrySet()) {
            finalizeShadow(e.getKey(), e.getValue(), false);
        }
        shadows.clear();
    }

    /** Limpia el estado de una sombra que ya deja de existir. */
    private void finalizeShadow(UUID ownerId, Zombie shadow, boolean restoreCharge) {
        ItemStack stolen = stolenItems.remove(ownerId);
        sated.remove(ownerId);
        warned.remove(ownerId);
        // For an invalid entity the stolen item is taken out of the map but neither dropped nor
        // handed back.
        if (shadow != null && shadow.isValid()) {
            // Si seguía armada con lo robado, lo suelta antes de desaparecer.
            if (stolen != null) {
                shadow.getWorld().dropItemNaturally(shadow.getLocation(), stolen);
            }
            shadow.remove();
        }
        if (restoreCharge) {
            charges.put(ownerId, Math.min(returnCharge, threshold));
        }
    }

    // ------------------------------------------------------------------ //
    //  Fragmento de Umbra
    // ------------------------------------------------------------------ //

    /** Crea el fragmento: da visión nocturna y velocidad si se sostiene durante la noche. */
    public ItemStack createFragment() {
        ItemStack item = new ItemStack(Material.ECHO_SHARD);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.DARK_PURPLE + "Fragmento de Umbra");
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + "Lo que queda de una sombra vencida.",
                    ChatColor.DARK_GRAY + "Sostenlo de noche para ver en la oscuridad."));
            // isFragment requires both this marker and ECHO_SHARD, so a renamed plain shard does
            // not count.
            meta.getPersistentDataContainer().set(fragmentKey, PersistentDataType.BYTE, (byte) 1);
            item.setItemMeta(meta);
        }
        return item;
    }

    private boolean isHoldingFragment(Player player) {
        return isFragment(player.getInventory().getItemInMainHand())
                || isFragment(player.getInventory().getItemInOffHand());
    }

    private boolean isFragment(ItemStack item) {
        if (item == null || item.getType() != Material.ECHO_SHARD || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        Byte marker = meta.getPersistentDataContainer().get(fragmentKey, PersistentDataType.BYTE);
        return marker != null && marker == 1;
    }

    // ------------------------------------------------------------------ //
    //  Utilidades
    // ------------------------------------------------------------------ //

    /** UUID del dueño si la entidad es una sombra, o null si no lo es. */
    public UUID getOwnerOf(Entity entity) {
        if (entity == null) return null;
        // Entities without the marker, and markers that are not UUIDs, both yield null.
        String raw = entity.getPersistentDataContainer().get(ownerKey, PersistentDataType.STRING);
        if (raw == null) return null;
        try {
            return UUID.fromString(raw);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    public boolean hasShadow(UUID ownerId) {
        return shadows.containsKey(ownerId);
    }

    public void sendStatus(Player player) {
        double charge = charges.getOrDefault(player.getUniqueId(), 0.0);
        // For example, charge 45 with threshold 100 gives 45%.
        int pct = (int) Math.round(charge / threshold * 100);
        player.sendMessage(ChatColor.DARK_PURPLE + "— Umbra —");
        if (hasShadow(player.getUniqueId())) {
            if (isSated(player.getUniqueId())) {
                player.sendMessage(ChatColor.GRAY + "Tu sombra, " + ChatColor.DARK_RED + "saciada"
                        + ChatColor.GRAY + ", vaga con lo que te robó. Cázala antes del amanecer.");
            } else {
                player.sendMessage(ChatColor.GRAY + "Tu sombra está " + ChatColor.DARK_RED + "suelta"
                        + ChatColor.GRAY + ". Véncela o sobrevive hasta el amanecer.");
            }
        } else {
            player.sendMessage(ChatColor.GRAY + "Carga de sombra: " + ChatColor.DARK_PURPLE + pct + "%");
            player.sendMessage(ChatColor.DARK_GRAY + "El sol directo la alimenta. Agacharte en la oscuridad la calma.");
        }
    }

    /** Muestra la carga de sombra como una barra en el action bar. */
    private void sendChargeBar(Player player, double charge) {
        int total = 12;
        // For example, 50 of 100 fills round(6.0) = 6 of 12 cells. Any charge at the threshold
        // fills all 12.
        int filled = (int) Math.round((charge / threshold) * total);
        filled = Math.min(total, filled);

        StringBuilder bar = new StringBuilder(64);
        bar.append(ChatColor.GRAY).append("Sombra ").append(ChatColor.DARK_PURPLE);
        for (int i = 0; i < filled; i++) bar.append('\u25AE');
        bar.append(ChatColor.DARK_GRAY);
        for (int i = filled; i < total; i++) bar.append('\u25AF');
        int pct = (int) Math.round((charge / threshold) * 100);
        bar.append(ChatColor.GRAY).append(' ').append(pct).append('%');

        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(bar.toString()));
    }

    private boolean underDirectSun(Player player) {
        // During a storm no charge is gained even in open sky.
        if (player.getWorld().hasStorm()) return false; // la tormenta tapa el sol
        // Sky light 15 at the feet block means nothing blocks the sky above it.
        return player.getLocation().getBlock().getLightFromSky() == 15;
    }

    private boolean isDay(World world) {
        long time = world.getTime();
        // De día: desde el amanecer hasta que cae el sol.
        return time < 12300 || time > 23850;
    }

    private boolean isNightForSpawn(World world) {
        long time = world.getTime();
        return time >= 13000 && time <= 23000;
    }

    private ItemStack makeHead(Player player) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta skull = (SkullMeta) head.getItemMeta();
        if (skull != null) {
            skull.setOwningPlayer(player);
            head.setItemMeta(skull);
        }
        return head;
    }

    private ItemStack copyOf(ItemStack item) {
        // A null return leaves the corresponding shadow slot empty.
        if (item == null || item.getType().isAir()) return null;
        return item.clone();
    }
}
