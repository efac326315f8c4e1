// Stand-in for FML's FMLPostInitializationEvent: a lifecycle event the loader hands the mod.
package cpw.mods.fml.common.event;

public class FMLPostInitializationEvent {
}
