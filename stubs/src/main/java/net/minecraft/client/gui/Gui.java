// Stand-in for Minecraft 1.7.10's Gui: fills rectangles, here into the stand-in's screen image.
package net.minecraft.client.gui;

import java.awt.Color;

import net.minecraft.client.Minecraft;

public class Gui {

    /** drawRect: ARGB colour, blended over what is there. */
    public static void func_73734_a(int x1, int y1, int x2, int y2, int color) {
        int left = Math.min(x1, x2);
        int top = Math.min(y1, y2);
        Minecraft.func_71410_x().graphics().setColor(new Color(color, true));
        Minecraft.func_71410_x().graphics().fillRect(left, top, Math.abs(x2 - x1), Math.abs(y2 - y1));
    }
}
