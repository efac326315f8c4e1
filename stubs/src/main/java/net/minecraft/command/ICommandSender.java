// Stand-in for Minecraft 1.7.10's ICommandSender: who typed a command and reads the answers.
package net.minecraft.command;

import net.minecraft.util.IChatComponent;

public interface ICommandSender {

    /** getCommandSenderName */
    String func_70005_c_();

    /** addChatMessage */
    void func_145747_a(IChatComponent line);

    /** canCommandSenderUseCommand: has this sender the permission level? */
    boolean func_70003_b(int level, String command);
}
