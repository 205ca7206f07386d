package com.ralretia;

import org.bukkit.Material;
import org.bukkit.potion.PotionEffectType;

/** Lo que cambia de Umbra Legacy para las pruebas comunes. */
final class Edition {
    /**
     * Must match the plugin's folder name; UmbraFixture writes config.yml under it.
     */
    static final String NAME = "UmbraLegacy";
    static final Material HEAD = Material.SKULL_ITEM;
    static final Material FRAGMENT = Material.COAL;
    static final PotionEffectType DEBUFF = PotionEffectType.BLINDNESS;

    private Edition() {
    }
}
