// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

/** Un valor en memoria: se pierde al reiniciar el servidor. */
public class FixedMetadataValue extends MetadataValue {
    public FixedMetadataValue(JavaPlugin plugin, Object value) {
        super(value);
    }
}
