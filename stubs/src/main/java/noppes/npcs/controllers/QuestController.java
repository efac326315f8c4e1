// Replacement for CustomNPC+'s QuestController: the server's quests by id.
package noppes.npcs.controllers;

import java.util.HashMap;

import noppes.npcs.controllers.data.Quest;

public class QuestController {

    public static QuestController Instance = new QuestController();

    public HashMap<Integer, Quest> quests = new HashMap<Integer, Quest>();
}
