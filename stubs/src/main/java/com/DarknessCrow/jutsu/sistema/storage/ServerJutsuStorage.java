// Replacement for the crow mod's ServerJutsuStorage: each player's unlocked jutsus, four slots and
// the cooldown of each slot, kept in memory on the server.
package com.DarknessCrow.jutsu.sistema.storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;

public class ServerJutsuStorage {

    private static final Map<String, PlayerJutsuData> DATA = new HashMap<String, PlayerJutsuData>();

    public static class PlayerJutsuData {
        public List<String> jutsuDesbloqueados = new ArrayList<String>();
        public String[] slots = new String[4];
        public int[] cooldownTicks = new int[4];
    }

    public static synchronized PlayerJutsuData getData(EntityPlayerMP player) {
        String key = player.func_110124_au().toString();
        PlayerJutsuData data = DATA.get(key);
        if (data == null) {
            data = new PlayerJutsuData();
            DATA.put(key, data);
        }
        return data;
    }

    public static void addJutsu(EntityPlayerMP player, String jutsuId) {
        PlayerJutsuData data = getData(player);
        if (!data.jutsuDesbloqueados.contains(jutsuId)) data.jutsuDesbloqueados.add(jutsuId);
    }

    /** A jutsu taken away also leaves the slot it was in. */
    public static void removeJutsu(EntityPlayerMP player, String jutsuId) {
        PlayerJutsuData data = getData(player);
        data.jutsuDesbloqueados.remove(jutsuId);
        for (int i = 0; i < data.slots.length; i++) {
            if (jutsuId.equals(data.slots[i])) data.slots[i] = null;
        }
    }

    /** Only an unlocked jutsu (or null, to empty it) goes in a slot. */
    public static void setSlot(EntityPlayerMP player, int slot, String jutsuId) {
        PlayerJutsuData data = getData(player);
        if (slot < 0 || slot >= data.slots.length) return;
        if (jutsuId == null || data.jutsuDesbloqueados.contains(jutsuId)) data.slots[slot] = jutsuId;
    }

    public static void setCooldown(EntityPlayerMP player, int slot, int ticks) {
        PlayerJutsuData data = getData(player);
        if (slot >= 0 && slot < data.cooldownTicks.length) data.cooldownTicks[slot] = Math.max(0, ticks);
    }

    /** Every player's data, for the tick that counts cooldowns down. */
    public static synchronized List<PlayerJutsuData> all() {
        return new ArrayList<PlayerJutsuData>(DATA.values());
    }
}
