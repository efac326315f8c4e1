// Replacement for CustomNPC+'s Quest: here only its title.
package noppes.npcs.controllers.data;

public class Quest {

    public String title;

    public Quest(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }
}
