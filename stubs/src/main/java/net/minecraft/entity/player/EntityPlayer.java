// Stand-in for Minecraft 1.7.10's EntityPlayer: a named player with an inventory.
package net.minecraft.entity.player;

import java.nio.charset.Charset;
import java.util.UUID;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public abstract class EntityPlayer extends EntityLivingBase implements ICommandSender {

    /** inventory */
    public InventoryPlayer field_71071_by = new InventoryPlayer();
    private final String name;

    public EntityPlayer(World world, String name) {
        super(world);
        this.name = name;
        // the UUID an offline-mode server gives this name
        this.entityUniqueID = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public String func_70005_c_() {
        return name;
    }
}
