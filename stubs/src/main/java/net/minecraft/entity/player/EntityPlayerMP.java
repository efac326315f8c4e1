// Stand-in for Minecraft 1.7.10's EntityPlayerMP: a player on the server, who keeps the chat
// lines sent to it and asks the server's operator list for its permission level.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

public class EntityPlayerMP extends EntityPlayer {

    /** playerNetServerHandler */
    public final NetHandlerPlayServer field_71135_a = new NetHandlerPlayServer(this);
    /** Every chat line this player received, oldest first. */
    public final List<String> chat = new ArrayList<String>();

    public EntityPlayerMP(World world, String name) {
        super(world, name);
    }

    @Override
    public void func_145747_a(IChatComponent line) {
        chat.add(line.func_150260_c());
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server != null) server.chatLog.add("[" + func_70005_c_() + "] " + line.func_150260_c());
    }

    @Override
    public boolean func_70003_b(int level, String command) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        return level <= 0 || (server != null && server.func_71203_ab().isOp(func_70005_c_()));
    }
}
