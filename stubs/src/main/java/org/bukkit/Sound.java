// Sustituto del servidor Minecraft (stubs/): escrito a partir de las llamadas de Umbra, no es Bukkit.
package org.bukkit;

/** Un nombre de cada lista de alias de 001 y los sonidos de 002. */
public enum Sound {
    AMBIENT_CAVE, ENDERMAN_STARE, NOTE_BASS_DRUM, LEVEL_UP,
    ENTITY_WARDEN_HEARTBEAT, ENTITY_ELDER_GUARDIAN_CURSE, BLOCK_BEACON_ACTIVATE
}
