// Replacement for the crow mod's status screen: its title and the JRMCore attributes.
package com.DarknessCrow.client;

import JinRyuu.JRMCore.JRMCoreH;

import net.minecraft.client.gui.GuiScreen;

public class GuiStatus extends GuiScreen {

    private static final String[] NAMES = {"STR", "DEX", "CON", "WIL", "MND", "SPI"};

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_73734_a(0, 0, field_146294_l, field_146295_m, 0xFF101020);
        field_146289_q.func_78276_b("STATUS", (field_146294_l - field_146289_q.func_78256_a("STATUS")) / 2, 10, 0xFFFFFFFF);
        for (int i = 0; i < NAMES.length; i++) {
            field_146289_q.func_78276_b(NAMES[i] + " " + JRMCoreH.PlyrAttrbts[i], 20, 30 + i * 12, 0xFFAAAAAA);
        }
    }
}
