// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** Datos que una entidad u objeto conserva con su clave, tambien tras reiniciar. */
public class PersistentDataContainer {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public <Z> void set(NamespacedKey key, PersistentDataType<Z> type, Z value) {
        values.put(key.toString(), value);
    }

    public <Z> Z get(NamespacedKey key, PersistentDataType<Z> type) {
        Object value = values.get(key.toString());
        return type.type.isInstance(value) ? type.type.cast(value) : null;
    }

    public PersistentDataContainer copy() {
        PersistentDataContainer copy = new PersistentDataContainer();
        copy.values.putAll(values);
        return copy;
    }
}
