// Replacement for CustomNPC+'s PlayerData: here only the player's quest progress.
package noppes.npcs.controllers.data;

public class PlayerData {

    public PlayerQuestData questData = new PlayerQuestData();
}
