// Stand-in for Minecraft 1.7.10's DamageSource: where a hit comes from.
package net.minecraft.util;

import net.minecraft.entity.Entity;

public class DamageSource {

    public final String field_76373_n;
    private final Entity direct;
    private final Entity attacker;

    public DamageSource(String type, Entity direct, Entity attacker) {
        this.field_76373_n = type;
        this.direct = direct;
        this.attacker = attacker;
    }

    /** causeIndirectMagicDamage: hit by {@code direct} (a projectile), thrown by {@code attacker}. */
    public static DamageSource func_76354_b(Entity direct, Entity attacker) {
        return new DamageSource("indirectMagic", direct, attacker);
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
