// Stand-in for Minecraft 1.7.10's FontRenderer: 6 px per character, 8 px high, § colour codes
// applied and not drawn; it draws into the stand-in's screen image.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public class FontRenderer {

    private static final int[] COLOURS = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 8);

    /** drawString: returns the x after the text. */
    public int func_78276_b(String text, int x, int y, int color) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        Minecraft.func_71410_x().drawnText.add(text);
        Graphics2D g = Minecraft.func_71410_x().graphics();
        g.setFont(FONT);
        int current = color;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                int code = "0123456789abcdef".indexOf(Character.toLowerCase(text.charAt(++i)));
                if (code >= 0) current = (color & 0xFF000000) | COLOURS[code];
                else if (Character.toLowerCase(text.charAt(i)) == 'r') current = color;
                continue;
            }
            g.setColor(new Color(current, true));
            g.drawString(String.valueOf(c), x, y + 7);
            // Each character advances a fixed 6 px, unlike Minecraft, whose font gives each glyph
            // its own width.
            x += 6;
        }
        return x;
    }

    /** getStringWidth */
    public int func_78256_a(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') i++;
            else width += 6;
        }
        return width;
    }

    /** listFormattedStringToWidth: word-wrapped lines no wider than width. */
    public List func_78271_c(String text, int width) {
        List<String> lines = new ArrayList<String>();
        String line = "";
        for (String word : text.split(" ")) {
            String next = line.isEmpty() ? word : line + " " + word;
            // A word wider than width stays whole on a line of its own here, whereas Minecraft
            // breaks it across lines.
            if (func_78256_a(next) <= width || line.isEmpty()) {
                line = next;
            } else {
                lines.add(line);
                line = word;
            }
        }
        lines.add(line);
        return lines;
    }
}
