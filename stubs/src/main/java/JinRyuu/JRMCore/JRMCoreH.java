// Replacement for JRMCore's JRMCoreH: the local player's attributes as JRMCore syncs them to the
// client (STR, DEX, CON, WIL, MND, SPI).
package JinRyuu.JRMCore;

public class JRMCoreH {

    public static int[] PlyrAttrbts = new int[6];
}
