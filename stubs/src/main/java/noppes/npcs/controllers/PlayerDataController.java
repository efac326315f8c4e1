// Replacement for CustomNPC+'s PlayerDataController: each player's CustomNPC+ data.
package noppes.npcs.controllers;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import noppes.npcs.controllers.data.PlayerData;

public class PlayerDataController {

    public static PlayerDataController Instance = new PlayerDataController();

    private final Map<String, PlayerData> data = new HashMap<String, PlayerData>();

    public synchronized PlayerData getPlayerData(EntityPlayer player) {
        String key = player.func_110124_au().toString();
        PlayerData d = data.get(key);
        if (d == null) {
            d = new PlayerData();
            data.put(key, d);
        }
        return d;
    }
}
