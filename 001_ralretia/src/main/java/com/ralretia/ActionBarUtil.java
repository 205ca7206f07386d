/*
 * Sends text to a player's action bar by building a chat packet through reflection against the
 * server's internal classes. init must run first. It resolves the serializer, one of two packet
 * constructors, the player handle, the connection field and the send method into static fields. It
 * sets available only when one full constructor path exists. send turns the text into a JSON
 * component, builds the packet with whichever constructor was found and writes it to the player's
 * connection. While available is false, send does nothing.
 */
package com.ralretia;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Envia mensajes a la barra de accion via reflexion. Usa el constructor de
 * byte (posicion 2) si existe y, si no, el de ChatMessageType con GAME_INFO.
 * Si ninguna ruta funciona, queda deshabilitada sin romper el plugin.
 */
final class ActionBarUtil {
    /**
     * Starts false, so send is a no-op before init. Any failure inside send also clears it, and
     * every later send is skipped until init runs again.
     */
    private static boolean available = false;
    private static Method serializeMethod;
    private static Constructor<?> byteCtor;
    private static Constructor<?> typeCtor;
    /** GAME_INFO si existe. */
    private static Object gameInfoType;
    private static Method getHandle;
    private static Field connectionField;
    private static Method sendPacket;

    private ActionBarUtil() {
    }

    static void init(Logger logger) {
        try {
            // Takes the fourth dot-separated segment of the server implementation's package name.
            // If that name has fewer than four segments, the index exception is caught below and
            // the feature stays disabled.
            String version = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
            String nms = "net.minecraft.server." + version + ".";

            Class<?> iChatBase = Class.forName(nms + "IChatBaseComponent");
            Class<?> chatSerializer = Class.forName(nms + "IChatBaseComponent$ChatSerializer");
            serializeMethod = chatSerializer.getMethod("a", String.class);

            Class<?> packetChat = Class.forName(nms + "PacketPlayOutChat");
            try {
                // (IChatBaseComponent, byte) con byte 2 = barra de accion
                byteCtor = packetChat.getConstructor(iChatBase, byte.class);
            } catch (NoSuchMethodException ex) {
                // (IChatBaseComponent, ChatMessageType) con GAME_INFO
                Class<?> chatMessageType = Class.forName(nms + "ChatMessageType");
                typeCtor = packetChat.getConstructor(iChatBase, chatMessageType);
                // If no constant is named GAME_INFO, gameInfoType stays null and available ends up
                // false even though typeCtor was found.
                for (Object e : chatMessageType.getEnumConstants()) {
                    if ("GAME_INFO".equals(((Enum<?>) e).name())) {
                        gameInfoType = e;
                        break;
                    }
                }
            }

            getHandle = Class.forName("org.bukkit.craftbukkit." + version + ".entity.CraftPlayer")
                    .getMethod("getHandle");
            connectionField = Class.forName(nms + "EntityPlayer").getField("playerConnection");
            Class<?> packetClass = Class.forName(nms + "Packet");
            sendPacket = connectionField.getType().getMethod("sendPacket", packetClass);

            available = (byteCtor != null) || (typeCtor != null && gameInfoType != null);
        } catch (Throwable t) {
            available = false;
        }

        if (!available) {
            logger.warning("Barra de accion no disponible en esta version; Umbra seguira funcionando sin ella.");
        }
    }

    static void send(Player player, String text) {
        if (!available) {
            return;
        }
        try {
            // Backslashes are escaped before quotes, so the backslash added for a quote is not
            // doubled again. For example, a"b becomes {"text":"a\"b"}.
            String json = "{\"text\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
            Object component = serializeMethod.invoke(null, json);
            Object packet;
            if (byteCtor != null) {
                packet = byteCtor.newInstance(component, (byte) 2);
            } else {
                packet = typeCtor.newInstance(component, gameInfoType);
            }
            Object handle = getHandle.invoke(player);
            Object connection = connectionField.get(handle);
            sendPacket.invoke(connection, packet);
        } catch (Throwable t) {
            available = false;
        }
    }
}
