// Replacement for CustomNPC+'s PlayerQuestData: the quests a player finished, with when.
package noppes.npcs.controllers.data;

import java.util.HashMap;

public class PlayerQuestData {

    public HashMap<Integer, Long> finishedQuests = new HashMap<Integer, Long>();

    public boolean hasFinishedQuest(int id) {
        return finishedQuests.containsKey(id);
    }
}
