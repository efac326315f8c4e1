// Replacement for CustomNPC+'s Quest: a quest's id and title.
package noppes.npcs.controllers.data;

public class Quest {

    public int id;
    public String title = "";

    public Quest(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getName() {
        return title;
    }
}
