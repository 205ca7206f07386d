/*
 * Tracks a shadow charge for each player and, once the charge is full at night, spawns a zombie
 * dressed as that player that hunts them. tick is called once per second from outside. It first
 * updates each eligible online player's charge, sends the warning and may spawn a shadow in
 * handlePlayer, then walks the active shadows in handleActiveShadows to burn, retarget, whisper to
 * or clean up each one. The maps and sets keyed by owner UUID are the shared state. The public
 * outcome and dismiss methods reset that state, and an entry in shadows freezes its owner's
 * charge. In hardcore mode, a shadow that consumed its owner stays alive, sated and holding a
 * stolen item, until it is killed or finalized.
 */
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

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Gestiona la carga de sombra de cada jugador, la invocación de su sombra y los
 * desenlaces (derrota, pérdida, robo de un ítem en modo hardcore).
 */
public class ShadowManager {

    /**
     * Prefix of the zombie's visible name; spawnShadow appends the owner's name.
     */
    public static final String NAME_PREFIX = ChatColor.DARK_GRAY + "Sombra de ";
    /**
     * Metadata key on each spawned zombie whose value is the owner's UUID as a string, read back
     * by getOwnerOf.
     */
    static final String OWNER_META = "umbra_owner";
    /**
     * isFragment matches this exact string together with the coal type, so changing it stops
     * existing fragments from being recognised.
     */
    private static final String FRAGMENT_NAME = ChatColor.DARK_PURPLE + "Fragmento de Umbra";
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

    private final UmbraPlugin plugin;
    /**
     * Current charge per player, kept between 0 and threshold; a missing entry reads as 0.
     */
    private final Map<UUID, Double> charges = new HashMap<UUID, Double>();
    /**
     * Owner UUID to their active shadow zombie; an entry here freezes the owner's charge and stops
     * handlePlayer from spawning a second shadow.
     */
    private final Map<UUID, Zombie> shadows = new HashMap<UUID, Zombie>();
    /**
     * Item each hardcore shadow took from its owner, dropped at the zombie when finalized or
     * handed out once through popStolen.
     */
    private final Map<UUID, ItemStack> stolenItems = new HashMap<UUID, ItemStack>();
    /**
     * Owners consumed by their shadow in hardcore mode; these shadows stop chasing and only
     * whisper.
     */
    private final Set<UUID> sated = new HashSet<UUID>();
    /**
     * Owners already told their charge is full, so the warning is sent once per fill; cleared when
     * charge falls below threshold or an outcome resets it.
     */
    private final Set<UUID> warned = new HashSet<UUID>();
    /**
     * Owners consumed by their shadow, read and cleared once through consumeConsumedFlag.
     */
    private final Set<UUID> consumed = new HashSet<UUID>();
    private final Random random = new Random();

    /**
     * Counts calls to tick; used to resend a full, unchanged charge bar on every fourth call.
     */
    private long tickCounter = 0;
    /**
     * Switched off for good after the first particle call throws.
     */
    private boolean particlesAvailable = true;

    private final double gainPerSecond;
    private final double decayHidden;
    private final double threshold;
    private final double returnCharge;
    private final boolean shadowSpeed;
    private final boolean overworldOnly;
    private final int absorptionSeconds;
    private final boolean hardcore;

    private final Sound soundCave;
    private final Sound soundScream;
    private final Sound soundHeartbeat;
    private final Sound soundReward;

    public ShadowManager(UmbraPlugin plugin) {
        this.plugin = plugin;
        FileConfiguration config = plugin.getConfig();
        this.gainPerSecond = config.getDouble("carga.ganancia-por-segundo", 0.9);
        this.decayHidden = config.getDouble("carga.perdida-oculto", 2.0);
        // Clamped to at least 1.0 so the charge/threshold ratios in sendChargeBar and sendStatus
        // never divide by zero or a negative.
        this.threshold = Math.max(1.0, config.getDouble("carga.umbral", 100.0));
        this.returnCharge = config.getDouble("sombra.regreso-al-amanecer", 25.0);
        this.shadowSpeed = config.getBoolean("sombra.velocidad-extra", true);
        this.overworldOnly = config.getBoolean("mundo.solo-overworld", true);
        this.absorptionSeconds = config.getInt("recompensa.segundos-absorcion", 30);
        this.hardcore = config.getBoolean("hardcore.activado", false);
        // Each sound tries its names in order and keeps the first constant this server's Sound
        // enum has, or null, which playSafe then skips.
        this.soundCave = resolveSound("AMBIENCE_CAVE", "AMBIENT_CAVE");
        this.soundScream = resolveSound("ENDERMAN_STARE", "ENTITY_ENDERMEN_STARE", "ENTITY_ENDERMAN_STARE");
        this.soundHeartbeat = resolveSound("NOTE_BASS_DRUM", "BLOCK_NOTE_BASS", "BLOCK_NOTE_BLOCK_BASEDRUM");
        this.soundReward = resolveSound("LEVEL_UP", "ENTITY_PLAYER_LEVELUP");
    }

    // ---------------------------------------------------------------------
    // Ciclo principal (cada segundo)
    // ---------------------------------------------------------------------

    public void tick() {
        tickCounter++;

        // Players are handled before shadows, so a shadow spawned in this call is already
        // processed by handleActiveShadows in the same second.
        for (Player player : Bukkit.getOnlinePlayers()) {
            handlePlayer(player);
        }

        handleActiveShadows();
    }

    private void handlePlayer(Player player) {
        World world = player.getWorld();
        // Players outside the overworld (when restricted) and those not in survival or adventure
        // keep their charge unchanged and get no fragment effects.
        if (overworldOnly && world.getEnvironment() != World.Environment.NORMAL) {
            return;
        }
        GameMode mode = player.getGameMode();
        if (mode != GameMode.SURVIVAL && mode != GameMode.ADVENTURE) {
            return;
        }

        UUID id = player.getUniqueId();
        boolean day = isDay(world);

        // Fragmento de umbra en la mano de noche: visión nocturna y velocidad.
        if (!day && isFragment(player.getItemInHand())) {
            // The 320 ticks (16 seconds) are renewed every second while the fragment is held at
            // night, so the effects last about 16 seconds after it is put away.
            player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 320, 0, true, false));
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 320, 0, true, false));
        }

        // The fragment check comes before this return, so the fragment still works while the
        // player's shadow is loose.
        if (shadows.containsKey(id)) {
            return; // ya hay sombra activa: no acumula más carga
        }

        double charge = charges.containsKey(id) ? charges.get(id) : 0.0;
        double before = charge;

        // With defaults, 0.9 per second from 0 reaches 100 after 112 seconds of direct sun, capped
        // at threshold; sneaking at night below light level 4 removes 2.0 per second, floored at
        // 0.
        if (day && underDirectSun(player)) {
            charge = Math.min(threshold, charge + gainPerSecond);
        } else if (!day && player.isSneaking() && player.getLocation().getBlock().getLightLevel() < 4) {
            charge = Math.max(0.0, charge - decayHidden);
        }

        // Once the charge is capped it equals before, so this branch is skipped and the next one
        // resends the bar every fourth second instead.
        if (charge != before) {
            charges.put(id, charge);
            if (charge < threshold) {
                // Falling below threshold re-arms the one-time warning.
                warned.remove(id);
            }
            sendChargeBar(player, charge);
        } else if (charge >= threshold && tickCounter % 4 == 0) {
            sendChargeBar(player, charge);
        }

        if (charge >= threshold && !warned.contains(id)) {
            warned.add(id);
            player.sendMessage(ChatColor.DARK_GRAY
                    + "Tu sombra pesa demasiado. Cuando caiga la noche, se separará de ti.");
            playSafe(player, soundCave, 0.8f, 0.6f);
        }

        // Spawning waits for ticks 13000 to 23000, so a charge filled by day spawns the shadow at
        // nightfall; after spawnShadow registers it, the early return above blocks further spawns.
        if (charge >= threshold && isNightForSpawn(world)) {
            spawnShadow(player);
        }
    }

    private void handleActiveShadows() {
        if (shadows.isEmpty()) {
            return;
        }
        // An explicit iterator lets entries be removed mid-loop without a
        // ConcurrentModificationException; finalizeShadow never touches shadows, so calling it
        // after iterator.remove is fine.
        Iterator<Map.Entry<UUID, Zombie>> iterator = shadows.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Zombie> entry = iterator.next();
            UUID id = entry.getKey();
            Zombie zombie = entry.getValue();

            // A dead zombie loses its stolen item and sated state here, but its owner's charge and
            // warning are left as they are.
            if (zombie == null || zombie.isDead()) {
                iterator.remove();
                stolenItems.remove(id);
                sated.remove(id);
                continue;
            }
            if (!zombie.isValid()) {
                continue; // su zona no está cargada: sigue existiendo, con su botín
            }

            Player owner = Bukkit.getPlayer(id);
            // An offline owner ends the shadow: any stolen item is dropped, the zombie removed and
            // the owner's charge set back to the return value.
            if (owner == null || !owner.isOnline()) {
                iterator.remove();
                finalizeShadow(id, zombie, true);
                continue;
            }

            World world = zombie.getWorld();
            if (isDay(world)) {
                // The 80 fire ticks (4 seconds) are reapplied every second, so the shadow keeps
                // burning for the whole day.
                zombie.setFireTicks(80); // de día la sombra arde
            }

            if (!owner.getWorld().equals(world)) {
                continue; // el dueño está en otro mundo
            }
            Location loc = zombie.getLocation();
            double dist2 = owner.getLocation().distanceSquared(loc);
            // Squared distances avoid a square root: 64*64 = 4096 limits effects to 64 blocks from
            // the owner, and 20*20 below marks 20 blocks.
            if (dist2 > 64 * 64) {
                continue;
            }

            loc.add(0, 1, 0);
            darkParticles(loc, 5, 6, 0.3f, 0.02f);

            // A sated shadow only gets particles and, within 20 blocks, a whisper with 1-in-20
            // odds per second; it gets no heartbeat and is not retargeted.
            if (sated.contains(id)) {
                if (dist2 < 20 * 20 && random.nextInt(20) == 0) {
                    owner.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.ITALIC
                            + SATED_WHISPERS[random.nextInt(SATED_WHISPERS.length)]);
                }
                continue;
            }

            if (dist2 < 20 * 20) {
                playSafe(owner, soundHeartbeat, 0.7f, 0.55f);
            }
            // Retargets only when the zombie has lost its target or switched to another one.
            if (zombie.getTarget() == null || !owner.equals(zombie.getTarget())) {
                zombie.setTarget(owner);
            }
            // Susurro ocasional al dueño.
            if (random.nextInt(15) == 0) {
                owner.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.ITALIC
                        + WHISPERS[random.nextInt(WHISPERS.length)]);
            }
        }
    }

    // ---------------------------------------------------------------------
    // Invocación
    // ---------------------------------------------------------------------

    private void spawnShadow(Player player) {
        Location spot = findSpawnLocation(player);
        Zombie zombie = (Zombie) player.getWorld().spawnEntity(spot, EntityType.ZOMBIE);

        // The zombie is named after the player, marked with the owner metadata and given copies of
        // the player's gear and head, so it reads as the player's double.
        zombie.setBaby(false);
        zombie.setCustomName(NAME_PREFIX + player.getName());
        zombie.setCustomNameVisible(true);
        trySetSilent(zombie);
        zombie.setCanPickupItems(false);
        // Kept when no player is near, so it survives until an outcome or finalizeShadow removes
        // it.
        zombie.setRemoveWhenFarAway(false);
        zombie.setMetadata(OWNER_META, new FixedMetadataValue(plugin, player.getUniqueId().toString()));

        // Clon del estado del jugador: su cabeza y su equipo, drops a cero.
        EntityEquipment eq = zombie.getEquipment();
        EntityEquipment own = player.getEquipment();
        if (eq != null && own != null) {
            eq.setHelmet(makeHead(player));
            eq.setChestplate(copyOf(own.getChestplate()));
            eq.setLeggings(copyOf(own.getLeggings()));
            eq.setBoots(copyOf(own.getBoots()));
            eq.setItemInHand(copyOf(own.getItemInHand()));
            // Drop chances of 0 stop the copied gear and head from being duplicated when the
            // zombie dies.
            eq.setHelmetDropChance(0f);
            eq.setChestplateDropChance(0f);
            eq.setLeggingsDropChance(0f);
            eq.setBootsDropChance(0f);
            eq.setItemInHandDropChance(0f);
        }

        if (shadowSpeed) {
            // An Integer.MAX_VALUE duration keeps the speed for the zombie's whole life unless it
            // is removed, as onShadowConsumedOwner does.
            zombie.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 0, false, false));
        }

        zombie.setTarget(player);
        // Registering here stops handlePlayer from spawning again and hands this zombie to
        // handleActiveShadows.
        shadows.put(player.getUniqueId(), zombie);

        // Spawn burst of 60 magic and 20 smoke particles one block above the feet.
        darkParticles(spot.clone().add(0, 1, 0), 60, 20, 0.5f, 0.1f);
        playSafe(player, soundScream, 1.0f, 0.6f);
        try {
            player.sendTitle(ChatColor.DARK_PURPLE + "U M B R A",
                    ChatColor.GRAY + "Tu sombra se ha separado de ti");
        } catch (Throwable ignored) {
            // Versión sin API de títulos.
        }
        player.sendMessage(ChatColor.DARK_GRAY + "Algo con tu forma te observa desde la oscuridad...");
    }

    private Location findSpawnLocation(Player player) {
        Location base = player.getLocation();
        // Up to 14 random points on a ring 6 to 10 blocks from the player; e.g. angle 0 and
        // distance 8 gives x+8, z+0. Each column is scanned from 3 above to 3 below the player's
        // height, and the highest spot that fits wins.
        for (int i = 0; i < 14; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double distance = 6.0 + random.nextDouble() * 4.0;
            Location column = base.clone().add(Math.cos(angle) * distance, 0, Math.sin(angle) * distance);
            // Recorre la columna buscando aire - aire - sólido (apta para un zombi de pie).
            for (int dy = 3; dy >= -3; dy--) {
                Location feet = column.clone().add(0, dy, 0);
                Material atFeet = feet.getBlock().getType();
                Material above = feet.clone().add(0, 1, 0).getBlock().getType();
                Material below = feet.clone().add(0, -1, 0).getBlock().getType();
                if (!atFeet.isSolid() && !isLiquid(atFeet)
                        && !above.isSolid()
                        && below.isSolid()) {
                    return feet;
                }
            }
        }
        // If all 14 columns fail, the zombie spawns 2 blocks along +x from the player without any
        // check.
        return base.clone().add(2, 0, 0);
    }

    private boolean isLiquid(Material material) {
        // Both the flowing and still forms are listed so no liquid block counts as open feet
        // space.
        return material == Material.WATER || material == Material.STATIONARY_WATER
                || material == Material.LAVA || material == Material.STATIONARY_LAVA;
    }

    private ItemStack makeHead(Player player) {
        // Damage value 3 selects the player head, given the player's name as skull owner.
        ItemStack head = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        if (meta != null) {
            meta.setOwner(player.getName());
            head.setItemMeta(meta);
        }
        return head;
    }

    private ItemStack copyOf(ItemStack item) {
        // Air and empty slots become null so the zombie's slot stays empty; other items are cloned
        // so the zombie never shares the player's stack.
        return (item == null || item.getType() == Material.AIR) ? null : item.clone();
    }

    // ---------------------------------------------------------------------
    // Desenlaces de la sombra
    // ---------------------------------------------------------------------

    public void onShadowDefeated(Player player) {
        // Ends a beaten shadow's state and resets the charge to 0, then grants absorption II for
        // absorptionSeconds (600 ticks by default) and 8 seconds of regeneration II; the zombie
        // entity and stolenItems are not touched here.
        UUID id = player.getUniqueId();
        shadows.remove(id);
        sated.remove(id);
        warned.remove(id);
        charges.put(id, 0.0);

        player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION,
                20 * absorptionSeconds, 1, false, true));
        player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 160, 1, false, true));
        playSafe(player, soundReward, 1.0f, 1.4f);
        player.sendMessage(ChatColor.LIGHT_PURPLE + "Has vencido a tu propia sombra. Una luz interior te fortalece.");
    }

    public void onShadowLost(UUID id, Player owner, World world) {
        shadows.remove(id);
        sated.remove(id);
        warned.remove(id);
        // The returning charge is capped at threshold; with defaults the owner restarts at 25 of
        // 100.
        charges.put(id, Math.min(returnCharge, threshold));

        if (owner != null && owner.isOnline()) {
            if (isDay(world)) {
                owner.sendMessage(ChatColor.GRAY + "El amanecer redujo tu sombra a cenizas. Volverá.");
            } else {
                owner.sendMessage(ChatColor.GRAY + "Tu sombra se ha disipado... por ahora.");
            }
        }
    }

    public void onShadowConsumedOwner(Player owner, List<ItemStack> drops) {
        // Runs when the owner is consumed: the charge drops to 0 and the consumed flag is set for
        // consumeConsumedFlag.
        UUID id = owner.getUniqueId();
        charges.put(id, 0.0);
        warned.remove(id);
        consumed.add(id);

        Zombie zombie = shadows.get(id);
        // Only a hardcore shadow whose entity is still valid survives; it stays in shadows, so the
        // owner's charge stays frozen until it is defeated or finalized.
        if (hardcore && zombie != null && zombie.isValid()) {
            // Robo de un ítem + caza: la sombra queda saciada y vagando.
            ItemStack stolen = stealItem(owner, drops);
            sated.add(id);
            // Clearing the target and the speed makes the sated shadow wander instead of hunting.
            zombie.setTarget(null);
            zombie.removePotionEffect(PotionEffectType.SPEED);
            Location loc = zombie.getLocation();
            darkParticles(loc.clone().add(0, 1, 0), 30, 10, 0.35f, 0.05f);
            if (stolen != null) {
                stolenItems.put(id, stolen);
                EntityEquipment eq = zombie.getEquipment();
                if (eq != null) {
                    // A clone goes in the hand with drop chance 0, so killing the zombie drops
                    // nothing from the hand; the item itself is kept in stolenItems.
                    eq.setItemInHand(stolen.clone());
                    eq.setItemInHandDropChance(0f);
                }
                owner.sendMessage(ChatColor.DARK_RED + "Tu sombra te ha robado: "
                        + ChatColor.LIGHT_PURPLE + describeItem(stolen) + ChatColor.DARK_RED + ".");
                owner.sendMessage(ChatColor.GRAY + "Vaga saciada cerca de "
                        + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ()
                        + ". Cázala antes del amanecer para recuperarlo.");
            } else {
                owner.sendMessage(ChatColor.DARK_GRAY + "Tu sombra, saciada, vaga por la noche...");
            }
        } else {
            // Sin hardcore: la sombra desaparece.
            shadows.remove(id);
            sated.remove(id);
            if (zombie != null && zombie.isValid()) {
                darkParticles(zombie.getLocation().add(0, 1, 0), 40, 15, 0.35f, 0.05f);
                zombie.remove();
            }
        }
    }

    /**
     * Picks one item at random from drops when that list is non-empty, removing it from the list.
     * Otherwise it takes a non-air slot of getContents and clears that slot, or else a worn armor
     * piece. Returns null when all three are empty.
     */
    private ItemStack stealItem(Player owner, List<ItemStack> drops) {
        // Preferencia: uno de los drops del mismo evento; si no, un ítem aleatorio del inventario.
        if (drops != null && !drops.isEmpty()) {
            return drops.remove(random.nextInt(drops.size()));
        }
        PlayerInventory inv = owner.getInventory();
        ItemStack[] contents = inv.getContents();
        List<Integer> full = new ArrayList<Integer>();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null && contents[i].getType() != Material.AIR) {
                full.add(i);
            }
        }
        if (!full.isEmpty()) {
            int index = full.get(random.nextInt(full.size()));
            ItemStack taken = contents[index].clone();
            inv.setItem(index, null);
            return taken;
        }
        ItemStack[] armor = inv.getArmorContents();
        List<Integer> equipped = new ArrayList<Integer>();
        for (int i = 0; i < armor.length; i++) {
            if (armor[i] != null && armor[i].getType() != Material.AIR) {
                equipped.add(i);
            }
        }
        if (equipped.isEmpty()) {
            return null;
        }
        int index = equipped.get(random.nextInt(equipped.size()));
        ItemStack taken = armor[index].clone();
        // setArmorContents takes the whole array, so the chosen slot is nulled in the copy and the
        // array is written back.
        armor[index] = null;
        inv.setArmorContents(armor);
        return taken;
    }

    private String describeItem(ItemStack item) {
        // Uses the custom display name if there is one, else the lowercased material name with
        // spaces; e.g. three IRON_INGOT give "3x iron ingot", and a single item has no count
        // prefix.
        ItemMeta meta = item.hasItemMeta() ? item.getItemMeta() : null;
        String name = (meta != null && meta.hasDisplayName()) ? meta.getDisplayName()
                : item.getType().name().toLowerCase().replace('_', ' ');
        return (item.getAmount() > 1 ? item.getAmount() + "x " : "") + name;
    }

    /** Devuelve (y saca del registro) el ítem robado por la sombra del jugador. */
    public ItemStack popStolen(UUID ownerId) {
        // A second call for the same owner returns null.
        return stolenItems.remove(ownerId);
    }

    public boolean isSated(UUID ownerId) {
        return sated.contains(ownerId);
    }

    /** Indica y limpia si la sombra consumió al jugador. */
    public boolean consumeConsumedFlag(UUID ownerId) {
        // True only on the first call after the owner was consumed.
        return consumed.remove(ownerId);
    }

    // ---------------------------------------------------------------------
    // Ciclo de vida
    // ---------------------------------------------------------------------

    public void dismissShadow(UUID ownerId, boolean restoreCharge) {
        // With restoreCharge the owner's charge becomes the return value; otherwise it keeps its
        // current value.
        Zombie zombie = shadows.remove(ownerId);
        if (zombie != null) {
            finalizeShadow(ownerId, zombie, restoreCharge);
        }
    }

    public void removeAllShadows() {
        // finalizeShadow does not modify shadows, so the live map can be iterated and then cleared
        // in one step; charges are not restored.
        for (Map.Entry<UUID, Zombie> entry : shadows.entrySet()) {
            finalizeShadow(entry.getKey(), entry.getValue(), false);
        }
        shadows.clear();
    }

    private void finalizeShadow(UUID ownerId, Zombie zombie, boolean restoreCharge) {
        // The stolen entry is removed even when the zombie is not valid; the item is dropped only
        // at a valid zombie's location.
        ItemStack stolen = stolenItems.remove(ownerId);
        sated.remove(ownerId);
        warned.remove(ownerId);
        if (zombie != null && zombie.isValid()) {
            if (stolen != null) {
                zombie.getWorld().dropItemNaturally(zombie.getLocation(), stolen); // la sombra suelta su botín
            }
            zombie.remove();
        }
        if (restoreCharge) {
            charges.put(ownerId, Math.min(returnCharge, threshold));
        }
    }

    // ---------------------------------------------------------------------
    // Fragmento de umbra y utilidades
    // ---------------------------------------------------------------------

    public ItemStack createFragment() {
        ItemStack item = new ItemStack(Material.COAL);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(FRAGMENT_NAME);
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + "Lo que queda de una sombra vencida.",
                    ChatColor.DARK_GRAY + "Sostenlo de noche para ver en la oscuridad."));
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
        }
        // Enchantment.DURABILITY is Unbreaking; HIDE_ENCHANTS hides its line, so only the glint
        // shows.
        item.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
        return item;
    }

    private boolean isFragment(ItemStack item) {
        // The enchantment is not checked: any coal whose display name equals FRAGMENT_NAME counts.
        if (item == null || item.getType() != Material.COAL || !item.hasItemMeta()) {
            return false;
        }
        ItemMeta meta = item.getItemMeta();
        return meta != null && FRAGMENT_NAME.equals(meta.getDisplayName());
    }

    public UUID getOwnerOf(Entity entity) {
        if (entity == null || !entity.hasMetadata(OWNER_META)) {
            return null;
        }
        // Returns the first value that parses as a UUID, skipping unparseable values stored under
        // the same key.
        for (MetadataValue value : entity.getMetadata(OWNER_META)) {
            try {
                return UUID.fromString(value.asString());
            } catch (IllegalArgumentException ignored) {
                // valor no válido: se prueba el siguiente
            }
        }
        return null;
    }

    public boolean hasShadow(UUID ownerId) {
        return shadows.containsKey(ownerId);
    }

    public void sendStatus(Player player) {
        double charge = charges.containsKey(player.getUniqueId()) ? charges.get(player.getUniqueId()) : 0.0;
        // E.g. a charge of 45 with threshold 100 gives 45; the percentage is shown only when no
        // shadow is active.
        int percent = (int) Math.round(charge / threshold * 100.0);
        player.sendMessage(ChatColor.DARK_PURPLE + "— Umbra —");
        if (hasShadow(player.getUniqueId())) {
            if (isSated(player.getUniqueId())) {
                player.sendMessage(ChatColor.GRAY + "Tu sombra, " + ChatColor.DARK_RED + "saciada"
                        + ChatColor.GRAY + ", vaga con lo que te robó. Cázala antes del amanecer.");
            } else {
                player.sendMessage(ChatColor.GRAY + "Tu sombra está " + ChatColor.DARK_RED
                        + "suelta" + ChatColor.GRAY + ". Véncela o sobrevive hasta el amanecer.");
            }
        } else {
            player.sendMessage(ChatColor.GRAY + "Carga de sombra: " + ChatColor.DARK_PURPLE + percent + "%");
            player.sendMessage(ChatColor.DARK_GRAY + "El sol directo la alimenta. Agacharte en la oscuridad la calma.");
        }
    }

    private void sendChargeBar(Player player, double charge) {
        int width = 12;
        // E.g. charge 45 and threshold 100: 0.45*12 = 5.4 rounds to 5 filled and 7 empty marks,
        // followed by "45%". The ratio is capped at 1, so filled never exceeds 12.
        int filled = (int) Math.round(Math.min(1.0, charge / threshold) * width);
        StringBuilder bar = new StringBuilder(64);
        bar.append(ChatColor.GRAY).append("Sombra ").append(ChatColor.DARK_PURPLE);
        for (int i = 0; i < filled; i++) {
            bar.append('▮');
        }
        bar.append(ChatColor.DARK_GRAY);
        for (int i = filled; i < width; i++) {
            bar.append('▯');
        }
        bar.append(ChatColor.GRAY).append(' ')
                .append((int) Math.round(charge / threshold * 100.0)).append('%');
        ActionBarUtil.send(player, bar.toString());
    }

    // ---------------------------------------------------------------------
    // Efectos
    // ---------------------------------------------------------------------

    private void darkParticles(Location location, int magic, int smoke, float spread, float speed) {
        if (!particlesAvailable) {
            return;
        }
        try {
            World.Spigot spigot = location.getWorld().spigot();
            if (magic > 0) {
                // Spigot playEffect arguments are effect, id, data, x/y/z offsets (the vertical
                // one 0.3 larger), speed, particle count and a 32-block view radius; smoke uses
                // speed 0.
                spigot.playEffect(location, Effect.WITCH_MAGIC, 0, 0, spread, spread + 0.3f, spread, speed, magic, 32);
            }
            if (smoke > 0) {
                spigot.playEffect(location, Effect.LARGE_SMOKE, 0, 0, spread, spread + 0.3f, spread, 0.0f, smoke, 32);
            }
        } catch (Throwable e) {
            // Any throwable, including a missing method, disables particles for the rest of this
            // manager's life.
            particlesAvailable = false; // primer fallo: desactiva las partículas
        }
    }

    private void playSafe(Player player, Sound sound, float volume, float pitch) {
        if (sound != null) {
            player.playSound(player.getLocation(), sound, volume, pitch);
        }
    }

    private Sound resolveSound(String... names) {
        for (String name : names) {
            try {
                return Sound.valueOf(name);
            } catch (IllegalArgumentException ignored) {
                // siguiente nombre (soporte multi-versión)
            }
        }
        return null;
    }

    private void trySetSilent(Entity entity) {
        try {
            // Called through reflection so servers whose Entity has no setSilent still run; on
            // failure the zombie stays audible.
            entity.getClass().getMethod("setSilent", boolean.class).invoke(entity, true);
        } catch (Throwable ignored) {
            // versión sin setSilent
        }
    }

    private boolean underDirectSun(Player player) {
        // A storm anywhere in the world counts as no direct sun, even where the player stands dry.
        if (player.getWorld().hasStorm()) {
            return false;
        }
        // A sky light of 15 at the player's block means open sky overhead.
        return player.getLocation().getBlock().getLightFromSky() == 15;
    }

    private boolean isDay(World world) {
        long time = world.getTime();
        // Day is before tick 12300 or after 23850 of the 24000-tick cycle; the ticks between count
        // as night for fragment effects and charge decay.
        return time < 12300 || time > 23850;
    }

    private boolean isNightForSpawn(World world) {
        long time = world.getTime();
        // The spawn window of 13000 to 23000 sits inside the night, so no shadow appears in the
        // first or last stretch of it.
        return time >= 13000 && time <= 23000;
    }
}
