// Stand-in for Minecraft 1.7.10's World: only whether it is the client's copy.
package net.minecraft.world;

public class World {

    /** isRemote: true on the client's copy of the world. */
    public final boolean field_72995_K;

    public World(boolean remote) {
        this.field_72995_K = remote;
    }
}
