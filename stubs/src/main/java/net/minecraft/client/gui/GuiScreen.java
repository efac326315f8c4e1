// Stand-in for Minecraft 1.7.10's GuiScreen (with Forge's drawHoveringText): a full screen of the
// client. The stand-in Minecraft feeds it its size, clicks and keys.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.Minecraft;

public class GuiScreen extends Gui {

    /** mc */
    public Minecraft field_146297_k;
    /** width */
    public int field_146294_l;
    /** height */
    public int field_146295_m;
    /** fontRendererObj */
    protected FontRenderer field_146289_q;

    /** setWorldAndResolution: takes the client, size and font, then lays itself out. */
    public void func_146280_a(Minecraft mc, int width, int height) {
        this.field_146297_k = mc;
        this.field_146289_q = mc.field_71466_p;
        this.field_146294_l = width;
        this.field_146295_m = height;
        func_73866_w_();
    }

    /** initGui */
    public void func_73866_w_() {
    }

    /** drawScreen */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
    }

    /** updateScreen: once a client tick. */
    public void func_73876_c() {
    }

    /** mouseClicked */
    protected void func_73864_a(int x, int y, int button) {
    }

    /** keyTyped: ESC closes the screen. */
    protected void func_73869_a(char c, int keyCode) {
        if (keyCode == 1) field_146297_k.func_147108_a(null);
    }

    /** handleMouseInput: a pending click of the client. */
    public void func_146274_d() {
        int[] click = field_146297_k.pendingClick;
        if (click != null) func_73864_a(click[0], click[1], click[2]);
    }

    /** handleKeyboardInput: a pending key of the client. */
    public void func_146282_l() {
        func_73869_a(field_146297_k.pendingChar, field_146297_k.pendingKey);
    }

    /** doesGuiPauseGame */
    public boolean func_73868_f() {
        return true;
    }

    /** Forge: a tooltip of lines beside the mouse. */
    protected void drawHoveringText(List lines, int x, int y, FontRenderer font) {
        if (lines.isEmpty()) return;
        int w = 0;
        for (Object line : lines) w = Math.max(w, font.func_78256_a((String) line));
        int h = 8 + (lines.size() - 1) * 10 + (lines.size() > 1 ? 2 : 0);
        int left = Math.min(x + 12, field_146294_l - w - 4);
        int top = Math.max(4, Math.min(y - 12, field_146295_m - h - 4));
        func_73734_a(left - 3, top - 3, left + w + 3, top + h + 3, 0xF0100010);
        func_73734_a(left - 3, top - 3, left + w + 3, top - 2, 0x505000FF);
        func_73734_a(left - 3, top + h + 2, left + w + 3, top + h + 3, 0x5028007F);
        for (int i = 0; i < lines.size(); i++) {
            font.func_78276_b((String) lines.get(i), left, top, 0xFFFFFFFF);
            top += i == 0 ? 12 : 10;
        }
    }
}
