/*
 * Client-side event handler that opens GuiElementos from a key binding (default K) or from a
 * request queued through NEClientData. It also wipes NEClientData when the client disconnects.
 * Both opening paths require a player to exist.
 */
package com.ixvitor.elements.client;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;

@SideOnly(Side.CLIENT)
public class NEKeyHandler {

    public static final KeyBinding KEY_ABRIR = new KeyBinding(
            "key.nationelements.abrir",
            Keyboard.KEY_K,
            "key.categories.nationelements");

    public static void register() {
        ClientRegistry.registerKeyBinding(KEY_ABRIR);
    }

    public static int codigoTecla() {
        // Returns the currently bound key code, which may differ from K after the player rebinds
        // it.
        return KEY_ABRIR.func_151463_i();
    }

    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        if (!KEY_ABRIR.func_151468_f()) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        // The key opens the GUI only when no other screen is showing, so pressing it while another
        // screen is up has no effect.
        if (mc.field_71462_r != null) {
            return;
        }
        if (mc.field_71439_g == null) {
            return;
        }
        mc.func_147108_a(new GuiElementos());
    }

    @SubscribeEvent
    public void onDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        NEClientData.limpar();
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // This path ignores any open screen, so a queued request replaces whatever screen is
        // showing.
        if (!NEClientData.consumirPedidoDeAbertura()) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        // The request was already consumed above, so it is dropped if no player exists yet.
        if (mc.field_71439_g == null) {
            return;
        }
        mc.func_147108_a(new GuiElementos());
    }
}
