// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** Un zombi que se ahoga y pasa a ser otra criatura. */
public class EntityTransformEvent extends EntityEvent {
    public EntityTransformEvent(Entity entity) {
        super(entity);
    }
}
