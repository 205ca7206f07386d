package com.ralretia;

import org.bukkit.Material;
import org.bukkit.potion.PotionEffectType;

/** Lo que cambia de Umbra para las pruebas comunes. */
final class Edition {
    /**
     * Must match the plugin's folder name; UmbraFixture writes config.yml under it.
     */
    static final String NAME = "Umbra";
    static final Material HEAD = Material.PLAYER_HEAD;
    static final Material FRAGMENT = Material.ECHO_SHARD;
    static final PotionEffectType DEBUFF = PotionEffectType.DARKNESS;

    private Edition() {
    }
}
