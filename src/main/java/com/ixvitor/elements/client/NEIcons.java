/*
 * Chooses texture paths for element and jutsu icons. The iconePack setting decides the source:
 * "nationelements" forces bundled art, "crow" takes each definition's icone without checking it,
 * and any other value uses the definition icon only when CrowBridge reports available and the
 * resource exists. Bundled art covers only the ids in COM_ARTE; everything else gets the generic
 * image.
 */
package com.ixvitor.elements.client;

import com.ixvitor.elements.NEConfig;
import com.ixvitor.elements.config.ElementDef;
import com.ixvitor.elements.config.JutsuSpec;
import com.ixvitor.elements.integration.CrowBridge;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

@SideOnly(Side.CLIENT)
public final class NEIcons {
    private static final String BASE_EL = "nationelements:textures/gui/elementos/";
    private static final String BASE_JU = "nationelements:textures/gui/jutsus/";
    private static final String GENERICO = BASE_EL + "generico.png";

    private NEIcons() {
    }

    /**
     * Element ids that have bundled element and jutsu textures under the two base paths.
     */
    private static final Set<String> COM_ARTE = new HashSet<String>();

    static {
        String[] ids = new String[]{
                "katon", "suiton", "doton", "raiton",
                "fuuton", "mokuton", "jiton", "jinton", "genjutsu"
        };
        for (int i = 0; i < ids.length; i++) {
            COM_ARTE.add(ids[i]);
        }
    }

    /**
     * Looked up once on first need and then kept, so a later change in availability is not seen.
     */
    private static Boolean crowPresente = null;

    /**
     * Caches existence results, including misses, so each missing path is probed once.
     */
    private static final Map<String, Boolean> EXISTE = new HashMap<String, Boolean>();

    private static String modo() {
        // A null setting counts as "auto", and the value is trimmed and lowercased, so " Crow"
        // matches "crow".
        return NEConfig.iconePack == null ? "auto" : NEConfig.iconePack.trim().toLowerCase();
    }

    private static boolean usarProprios() {
        String m = modo();
        if (m.equals("nationelements")) {
            return true;
        }
        if (m.equals("crow")) {
            return false;
        }
        if (crowPresente == null) {
            crowPresente = Boolean.valueOf(CrowBridge.available());
        }
        return !crowPresente.booleanValue();
    }

    private static boolean disponivel(String location) {
        if (location == null || location.isEmpty()) {
            return false;
        }
        // Crow mode accepts any non-empty path without probing the resource manager.
        if (modo().equals("crow")) {
            return true;
        }
        Boolean cached = EXISTE.get(location);
        if (cached != null) {
            return cached.booleanValue();
        }
        boolean existe;
        try {
            ResourceLocation rl = new ResourceLocation(location);
            // Any exception from the lookup is cached as missing.
            existe = Minecraft.func_71410_x().func_110442_L().func_110536_a(rl) != null;
        } catch (Throwable t) {
            existe = false;
        }
        EXISTE.put(location, Boolean.valueOf(existe));
        return existe;
    }

    public static String paraElemento(ElementDef e) {
        if (e == null) {
            return GENERICO;
        }
        if (!usarProprios() && disponivel(e.icone)) {
            return e.icone;
        }
        return COM_ARTE.contains(e.id) ? BASE_EL + e.id + ".png" : GENERICO;
    }

    public static String paraJutsu(ElementDef e, JutsuSpec spec, int tier) {
        if (!usarProprios() && spec != null && disponivel(spec.icone)) {
            return spec.icone;
        }
        if (e != null && COM_ARTE.contains(e.id)) {
            // tier is zero-based and the file suffix is clamped to 1..4: tier 0 gives "_1", tier 7
            // gives "_4", and tier -3 gives "_1".
            int t = tier + 1;
            if (t < 1) {
                t = 1;
            }
            if (t > 4) {
                t = 4;
            }
            return BASE_JU + e.id + "_" + t + ".png";
        }
        return GENERICO;
    }
}
