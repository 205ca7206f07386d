// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package org.bukkit.entity;

import org.bukkit.Location;

public class Zombie extends LivingEntity {
    private LivingEntity target;
    private boolean baby;

    public Zombie(Location location) {
        super(location);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }

    public void setAdult() {
        this.baby = false;
    }
}
