// Stand-in for FML's FMLInitializationEvent: a lifecycle event the loader hands the mod.
package cpw.mods.fml.common.event;

public class FMLInitializationEvent {
}
