// Replacement for the crow mod's jutsu screen: its title and the local player's four slots as
// last synced to the client.
package com.DarknessCrow.jutsu.sistema.gui;

import com.DarknessCrow.jutsu.sistema.JutsuTickHandler;
import com.DarknessCrow.jutsu.sistema.storage.ServerJutsuStorage.PlayerJutsuData;

import net.minecraft.client.gui.GuiScreen;

public class GuiJutsu extends GuiScreen {

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_73734_a(0, 0, field_146294_l, field_146295_m, 0xFF201010);
        field_146289_q.func_78276_b("JUTSUS", (field_146294_l - field_146289_q.func_78256_a("JUTSUS")) / 2, 10, 0xFFFFFFFF);
        PlayerJutsuData data = JutsuTickHandler.CLIENT_DATA.get(field_146297_k.field_71439_g.func_70005_c_());
        for (int i = 0; i < 4; i++) {
            String slot = data == null || data.slots[i] == null ? "-" : data.slots[i];
            field_146289_q.func_78276_b("Slot " + (i + 1) + ": " + slot, 20, 30 + i * 12, 0xFFAAAAAA);
        }
    }
}
