// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package org.bukkit;

public enum ChatColor {
    DARK_RED('4'), DARK_PURPLE('5'), GRAY('7'), DARK_GRAY('8'), LIGHT_PURPLE('d'), ITALIC('o');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
