// Stand-in for Forge's MinecraftForge: holds Forge's event bus (game events such as hurts).
package net.minecraftforge.common;

import cpw.mods.fml.common.eventhandler.EventBus;

public class MinecraftForge {

    public static final EventBus EVENT_BUS = new EventBus();
}
