// Stand-in for Minecraft 1.7.10's ResourceLocation: "domain:path", the domain "minecraft" when absent.
package net.minecraft.util;

/**
 * Unlike Minecraft's ResourceLocation, this stub defines no equals or hashCode, so two locations
 * with the same text compare unequal.
 */
public class ResourceLocation {

    private final String domain;
    private final String path;

    public ResourceLocation(String location) {
        int colon = location.indexOf(':');
        this.domain = colon > 0 ? location.substring(0, colon).toLowerCase() : "minecraft";
        this.path = colon >= 0 ? location.substring(colon + 1) : location;
    }

    /** getResourceDomain */
    public String func_110624_b() {
        return domain;
    }

    /** getResourcePath */
    public String func_110623_a() {
        return path;
    }

    @Override
    public String toString() {
        return domain + ":" + path;
    }
}
