// Stand-in for Minecraft 1.7.10's RegistryNamespaced: objects by "modid:name".
package net.minecraft.util;

import java.util.HashMap;
import java.util.Map;

public class RegistryNamespaced {

    private final Map<String, Object> byName = new HashMap<String, Object>();

    /** addObject */
    public void func_148756_a(int id, String name, Object object) {
        byName.put(namespaced(name), object);
    }

    /** getObject: null when absent. */
    public Object func_82594_a(String name) {
        return byName.get(namespaced(name));
    }

    private static String namespaced(String name) {
        return name.indexOf(':') < 0 ? "minecraft:" + name : name;
    }
}
