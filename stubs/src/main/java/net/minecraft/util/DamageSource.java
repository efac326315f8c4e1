// Stand-in for Minecraft 1.7.10's DamageSource: where a hit comes from.
package net.minecraft.util;

import net.minecraft.entity.Entity;

public class DamageSource {

    private final Entity direct;
    private final Entity attacker;

    public DamageSource(Entity direct, Entity attacker) {
        this.direct = direct;
        this.attacker = attacker;
    }

    /** causeIndirectMagicDamage: hit by {@code direct} (a projectile), thrown by {@code attacker}. */
    public static DamageSource func_76354_b(Entity direct, Entity attacker) {
        return new DamageSource(direct, attacker);
    }

    /** getSourceOfDamage: the entity that hit. */
    public Entity func_76364_f() {
        return direct;
    }

    /** getEntity: the entity behind the hit. */
    public Entity func_76346_g() {
        return attacker;
    }
}
