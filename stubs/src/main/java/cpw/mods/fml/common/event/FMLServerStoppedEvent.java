// Stand-in for FML's FMLServerStoppedEvent: a lifecycle event the loader hands the mod.
package cpw.mods.fml.common.event;

public class FMLServerStoppedEvent {
}
