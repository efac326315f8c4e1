// Replacement for the crow mod's JutsuTickHandler: counts every slot's cooldown down once a server
// tick, and sends a player's jutsus and the loaded config to the client (CLIENT_DATA and
// clientConfigSize are the client's copies).
package com.DarknessCrow.jutsu.sistema;

import com.DarknessCrow.jutsu.sistema.config.JutsuConfigLoader;
import com.DarknessCrow.jutsu.sistema.storage.ServerJutsuStorage;
import com.DarknessCrow.jutsu.sistema.storage.ServerJutsuStorage.PlayerJutsuData;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;

public class JutsuTickHandler {

    public static final Map<String, PlayerJutsuData> CLIENT_DATA = new HashMap<String, PlayerJutsuData>();
    public static int clientConfigSize;

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        for (PlayerJutsuData data : ServerJutsuStorage.all()) {
            for (int i = 0; i < data.cooldownTicks.length; i++) {
                if (data.cooldownTicks[i] > 0) data.cooldownTicks[i]--;
            }
        }
    }

    public static void syncPlayerToClient(EntityPlayerMP player) {
        PlayerJutsuData data = ServerJutsuStorage.getData(player);
        PlayerJutsuData copy = new PlayerJutsuData();
        copy.jutsuDesbloqueados = new ArrayList<String>(data.jutsuDesbloqueados);
        copy.slots = data.slots.clone();
        copy.cooldownTicks = data.cooldownTicks.clone();
        CLIENT_DATA.put(player.func_70005_c_(), copy);
    }

    public static void sendConfigToClient(EntityPlayerMP player) {
        clientConfigSize = JutsuConfigLoader.size();
    }
}
