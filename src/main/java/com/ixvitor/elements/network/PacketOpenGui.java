/*
 * Server-to-client signal with no payload: both serialization methods are empty, and on receipt
 * the client proxy opens the elements screen.
 */
package com.ixvitor.elements.network;

import com.ixvitor.elements.NationElements;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** Servidor → cliente: abre a tela de elementos. */
public class PacketOpenGui implements IMessage {

    public PacketOpenGui() {}

    @Override
    public void toBytes(ByteBuf buf) {}

    @Override
    public void fromBytes(ByteBuf buf) {}

    public static class Handler implements IMessageHandler<PacketOpenGui, IMessage> {
        @Override
        public IMessage onMessage(PacketOpenGui msg, MessageContext ctx) {
            // NENetwork registers this message for the client side only, so this call runs on the
            // client.
            NationElements.proxy.abrirGuiElementos();
            return null;
        }
    }
}
