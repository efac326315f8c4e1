/*
 * Default lifecycle hooks and GUI opener; every method does nothing.
 */
package com.ixvitor.elements.proxy;

public class CommonProxy {

    public void preInit() {
    }

    public void init() {
    }

    public void postInit() {
    }

    public void abrirGuiElementos() {
    }
}
