// Stand-in for Minecraft 1.7.10's Entity: world, id, UUID and Forge's custom entity NBT.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public abstract class Entity {

    private static int nextEntityID;

    /** worldObj */
    public World field_70170_p;
    private final int entityId = nextEntityID++;
    protected UUID entityUniqueID = UUID.randomUUID();
    private final NBTTagCompound customEntityData = new NBTTagCompound();

    public Entity(World world) {
        this.field_70170_p = world;
    }

    /** getEntityId */
    public int func_145782_y() {
        return entityId;
    }

    /** getUniqueID */
    public UUID func_110124_au() {
        return entityUniqueID;
    }

    /** Forge: the entity's custom data, saved with it. */
    public NBTTagCompound getEntityData() {
        return customEntityData;
    }
}
