/*
 * Client-side proxy that registers key handling across pre-init and init and opens the elements
 * GUI by request through client data.
 */
package com.ixvitor.elements.proxy;

import com.ixvitor.elements.client.NEClientData;
import com.ixvitor.elements.client.NEKeyHandler;

import cpw.mods.fml.common.FMLCommonHandler;

public class ClientProxy extends CommonProxy {

    @Override
    public void preInit() {
        // Registration happens in preInit and the handler instance joins the FML bus in init.
        NEKeyHandler.register();
    }

    @Override
    public void init() {
        FMLCommonHandler.instance().bus().register(new NEKeyHandler());
    }

    @Override
    public void postInit() {
    }

    @Override
    public void abrirGuiElementos() {
        NEClientData.pedirAberturaDaGui();
    }
}
