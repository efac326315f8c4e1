// Replacement for the crow mod's KatonEntity: the fireball a Katon jutsu throws.
package com.DarknessCrow.jutsu.Katon;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class KatonEntity extends Entity {

    public KatonEntity(World world) {
        super(world);
    }
}
