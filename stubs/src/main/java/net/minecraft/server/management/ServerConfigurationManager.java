// Stand-in for Minecraft 1.7.10's ServerConfigurationManager: the online players and the operators.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;

public class ServerConfigurationManager {

    /** playerEntityList */
    public final List field_72404_b = new ArrayList();
    private final Set<String> ops = new HashSet<String>();

    /** getPlayerByUsername: online players only, name case ignored. */
    public EntityPlayerMP func_152612_a(String name) {
        for (Object o : field_72404_b) {
            EntityPlayerMP p = (EntityPlayerMP) o;
            if (p.func_70005_c_().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /** getAllUsernames */
    public String[] func_72369_d() {
        String[] names = new String[field_72404_b.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((EntityPlayerMP) field_72404_b.get(i)).func_70005_c_();
        }
        return names;
    }

    /** Makes the player an operator (permission level 4). */
    public void addOp(String name) {
        ops.add(name.toLowerCase());
    }

    public boolean isOp(String name) {
        return ops.contains(name.toLowerCase());
    }
}
