// Stand-in for Minecraft 1.7.10's MinecraftServer: a dedicated server with its player list and
// commands. As the console it may use every command; what it and the players are told is kept in
// chatLog as "[name] text".
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.util.IChatComponent;

public class MinecraftServer implements ICommandSender {

    private static MinecraftServer mcServer;

    public final List<String> chatLog = new ArrayList<String>();
    private final ServerConfigurationManager configManager = new ServerConfigurationManager();
    private final CommandHandler commandManager = new CommandHandler();

    public MinecraftServer() {
        mcServer = this;
    }

    /** getServer: null when none runs. */
    public static MinecraftServer func_71276_C() {
        return mcServer;
    }

    /** Stops this server: func_71276_C answers null again. */
    public void stop() {
        if (mcServer == this) mcServer = null;
    }

    /** getConfigurationManager */
    public ServerConfigurationManager func_71203_ab() {
        return configManager;
    }

    /** getCommandManager */
    public CommandHandler func_71187_D() {
        return commandManager;
    }

    /** isDedicatedServer */
    public boolean func_71262_S() {
        return true;
    }

    /** getServerOwner: a dedicated server has none. */
    public String func_71214_G() {
        return null;
    }

    @Override
    public String func_70005_c_() {
        return "Server";
    }

    @Override
    public void func_145747_a(IChatComponent line) {
        chatLog.add("[Server] " + line.func_150260_c());
    }

    @Override
    public boolean func_70003_b(int level, String command) {
        return true;
    }
}
