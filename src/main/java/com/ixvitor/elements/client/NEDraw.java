/*
 * Client-only drawing helpers for the mod's screens, built on Gui's static filled-rectangle call,
 * FontRenderer and Tessellator. Composite pieces such as panel, button, section header and bar
 * draw a fill first and then a one-pixel border on top. Colors are ARGB ints, many taken from
 * Reference. The class also caches ResourceLocation objects and offers hit testing, text trimming
 * and color arithmetic.
 */
package com.ixvitor.elements.client;

import com.ixvitor.elements.Reference;
import com.ixvitor.elements.progress.ProgressionManager;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public final class NEDraw {
    private NEDraw() {
    }

    public static void rect(int x1, int y1, int x2, int y2, int cor) {
        Gui.func_73734_a(x1, y1, x2, y2, cor);
    }

    /**
     * Draws four one-pixel strips just inside the w×h box: top, bottom, left, right. The corners
     * are painted twice.
     */
    public static void border(int x, int y, int w, int h, int cor) {
        Gui.func_73734_a(x, y, x + w, y + 1, cor);
        Gui.func_73734_a(x, y + h - 1, x + w, y + h, cor);
        Gui.func_73734_a(x, y, x + 1, y + h, cor);
        Gui.func_73734_a(x + w - 1, y, x + w, y + h, cor);
    }

    public static void panel(int x, int y, int w, int h, int corFundo, int corBorda) {
        Gui.func_73734_a(x, y, x + w, y + h, corFundo);
        border(x, y, w, h, corBorda);
    }

    /**
     * The strip is 13 pixels tall, with its last row drawn as a divider. The optional right text
     * is aligned 3 pixels from the right edge using its measured width.
     */
    public static void sectionHeader(FontRenderer fr, int x, int y, int w, String titulo, String direita) {
        Gui.func_73734_a(x, y, x + w, y + 13, Reference.C_SECTION);
        Gui.func_73734_a(x, y + 12, x + w, y + 13, Reference.C_DIVIDER);
        fr.func_78276_b(titulo, x + 3, y + 3, Reference.C_ACCENT);
        if (direita != null && !direita.isEmpty()) {
            int dw = fr.func_78256_a(direita);
            fr.func_78276_b(direita, x + w - 3 - dw, y + 3, Reference.C_ACCENT);
        }
    }

    public static void button(FontRenderer fr, int x, int y, int w, int h, String label, boolean hover, boolean ativo) {
        int fundo;
        int borda;
        int texto;
        // Disabled takes precedence over hover, so a hovered inactive button still looks locked.
        if (!ativo) {
            fundo = 0xff111111;
            borda = Reference.C_LOCKED;
            texto = 0xff808080;
        } else if (hover) {
            fundo = Reference.C_BTN_HOV;
            borda = Reference.C_BTN_BD;
            texto = Reference.C_BTN_BD;
        } else {
            fundo = Reference.C_BTN;
            borda = Reference.C_BTN_BD;
            texto = Reference.C_AMBER;
        }
        Gui.func_73734_a(x, y, x + w, y + h, fundo);
        border(x, y, w, h, borda);
        int tw = fr.func_78256_a(label);
        // Centers the label horizontally and assumes 8-pixel text height vertically; for example,
        // h = 20 puts the text at y + 6.
        fr.func_78276_b(label, x + (w - tw) / 2, y + (h - 8) / 2, texto);
    }

    public static void bar(int x, int y, int w, int h, float pct, int corCheia) {
        if (pct < 0f) pct = 0f;
        if (pct > 1f) pct = 1f;
        Gui.func_73734_a(x, y, x + w, y + h, 0xff202020);
        // The fill sits inside the 1-pixel border, so its width is (w - 2) * pct truncated: w =
        // 102 and pct = 0.5 give 50 pixels. A zero width skips the fill call.
        int preenchido = (int) ((w - 2) * pct);
        if (preenchido > 0) {
            Gui.func_73734_a(x + 1, y + 1, x + 1 + preenchido, y + h - 1, corCheia);
        }
        border(x, y, w, h, Reference.C_DIVIDER);
    }

    /**
     * Draws total dots 3 pixels tall, each spacing pixels after the previous one's left edge. The
     * first acesos use corAceso, the rest the locked color.
     */
    public static void dots(int x, int y, int total, int acesos, int corAceso, int spacing, int dotWidth) {
        int i = 0;
        while (i < total) {
            int dx = x + i * spacing;
            Gui.func_73734_a(dx, y, dx + dotWidth, y + 3, i < acesos ? corAceso : Reference.C_LOCKED);
            i++;
        }
    }

    /**
     * Draws one row every 4 pixels from y = 0 down to h, across the full width w.
     */
    public static void scanlines(int w, int h) {
        int y = 0;
        while (y < h) {
            Gui.func_73734_a(0, y, w, y + 1, Reference.C_SCANLINE);
            y += 4;
        }
    }

    /**
     * Keyed by location string; only successful constructions are stored, so a string that fails
     * is retried on every call.
     */
    private static final Map<String, ResourceLocation> TEX_CACHE = new HashMap<String, ResourceLocation>();

    public static ResourceLocation tex(String location) {
        if (location == null || location.isEmpty()) {
            return null;
        }
        ResourceLocation rl = TEX_CACHE.get(location);
        if (rl == null) {
            try {
                rl = new ResourceLocation(location);
            } catch (Throwable t) {
                return null;
            }
            TEX_CACHE.put(location, rl);
        }
        return rl;
    }

    /**
     * Binds the texture, enables alpha blending and sets white color so the texture is not tinted.
     * It then draws one quad with UVs 0..1, stretching the whole texture over the box. Any
     * Throwable is swallowed, so a failure just skips drawing.
     */
    public static void texturedBox(ResourceLocation rl, int x, int y, int w, int h) {
        if (rl == null) {
            return;
        }
        try {
            Minecraft.func_71410_x().func_110434_K().func_110577_a(rl);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            Tessellator tess = Tessellator.field_78398_a;
            tess.func_78382_b();
            tess.func_78374_a(x, y + h, 0.0d, 0.0d, 1.0d);
            tess.func_78374_a(x + w, y + h, 0.0d, 1.0d, 1.0d);
            tess.func_78374_a(x + w, y, 0.0d, 1.0d, 0.0d);
            tess.func_78374_a(x, y, 0.0d, 0.0d, 0.0d);
            tess.func_78381_a();
            GL11.glDisable(GL11.GL_BLEND);
        } catch (Throwable t) {
        }
    }

    public static void texturedBox(String location, int x, int y, int w, int h) {
        texturedBox(tex(location), x, y, w, h);
    }

    public static void iconePlaceholder(int x, int y, int size, int cor) {
        // The fill takes cor's RGB with alpha 0x55, and the border uses cor unchanged.
        Gui.func_73734_a(x, y, x + size, y + size, 0x55000000 | (cor & 0x00ffffff));
        border(x, y, size, size, cor);
    }

    /**
     * Half-open ranges: x = 10, w = 5 accepts 10 through 14.
     */
    public static boolean dentro(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    public static String trim(FontRenderer fr, String s, int maxWidth) {
        if (s == null) {
            return "";
        }
        if (fr.func_78256_a(s) <= maxWidth) {
            return s;
        }
        String r = s;
        // Drops one character at a time from the end and keeps at least one, so a single wide
        // character can still exceed maxWidth; no ellipsis is added.
        while (r.length() > 1 && fr.func_78256_a(r) > maxWidth) {
            r = r.substring(0, r.length() - 1);
        }
        return r;
    }

    public static String num(int v) {
        return ProgressionManager.num(v);
    }

    public static int alpha(int cor, int a) {
        // Replaces the alpha byte and masks a to 8 bits; for example, alpha(0xff112233, 0x80)
        // gives 0x80112233.
        return (cor & 0x00ffffff) | ((a & 0xff) << 24);
    }

    /**
     * Scales each RGB channel by fator and truncates, leaving alpha untouched. For example,
     * 0xff804020 at 0.5 gives 0xff402010.
     */
    public static int escurecer(int cor, float fator) {
        int a = (cor >> 24) & 0xff;
        int r = (int) (((cor >> 16) & 0xff) * fator);
        int g = (int) (((cor >> 8) & 0xff) * fator);
        int b = (int) ((cor & 0xff) * fator);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
