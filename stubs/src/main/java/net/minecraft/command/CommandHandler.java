// Stand-in for Minecraft 1.7.10's CommandHandler: runs a typed command line through its command,
// refusing a sender without the permission as the game does.
package net.minecraft.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ChatComponentText;

public class CommandHandler {

    private final Map<String, ICommand> commandMap = new HashMap<String, ICommand>();

    /** registerCommand: under its name and each alias not taken yet. */
    public ICommand func_71560_a(ICommand command) {
        commandMap.put(command.func_71517_b(), command);
        List aliases = command.func_71514_a();
        if (aliases != null) {
            for (Object alias : aliases) {
                if (!commandMap.containsKey(alias)) commandMap.put((String) alias, command);
            }
        }
        return command;
    }

    /** executeCommand: 1 when it ran, 0 when it was refused or failed. */
    public int func_71556_a(ICommandSender sender, String line) {
        line = line.trim();
        if (line.startsWith("/")) line = line.substring(1);
        String[] words = line.split(" ");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        ICommand command = commandMap.get(words[0]);
        if (command == null) {
            sender.func_145747_a(new ChatComponentText("\u00a7cUnknown command. Try /help for a list of commands"));
            return 0;
        }
        if (!command.func_71519_b(sender)) {
            sender.func_145747_a(new ChatComponentText("\u00a7cYou do not have permission to use this command."));
            return 0;
        }
        try {
            command.func_71515_b(sender, args);
            return 1;
        } catch (RuntimeException e) {
            sender.func_145747_a(new ChatComponentText("\u00a7cAn unknown error occurred while attempting to perform this command"));
            e.printStackTrace();
            return 0;
        }
    }

    /** getCommands: name and alias to command. */
    public Map func_71555_a() {
        return commandMap;
    }
}
