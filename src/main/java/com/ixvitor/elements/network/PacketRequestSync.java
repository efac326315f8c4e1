/*
 * Lets the client ask the server to resend its progression, and also the element config when
 * pedirConfig is set. That single boolean is the whole payload. The handler sends the config ahead
 * of the progression sync. It skips the config for players that NENetwork.deveEnviarConfig
 * excludes, such as the host of an integrated server. Errors are logged and never answered.
 */
package com.ixvitor.elements.network;

import com.ixvitor.elements.NELog;
import com.ixvitor.elements.config.ElementsConfig;
import com.ixvitor.elements.progress.ProgressionManager;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Cliente → servidor: o cliente pede o estado atual de progressão e,
 * opcionalmente, a config de elementos do servidor.
 */
public class PacketRequestSync implements IMessage {

    public boolean pedirConfig;

    /**
     * Used by the network layer before fromBytes, so pedirConfig starts false until it is read.
     */
    public PacketRequestSync() {}

    public PacketRequestSync(boolean pedirConfig) {
        this.pedirConfig = pedirConfig;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeBoolean(pedirConfig);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        pedirConfig = buf.readBoolean();
    }

    public static class Handler implements IMessageHandler<PacketRequestSync, IMessage> {
        @Override
        public IMessage onMessage(PacketRequestSync msg, MessageContext ctx) {
            try {
                EntityPlayerMP jogador = ctx.getServerHandler().field_147369_b;
                if (jogador == null) return null;
                // config primeiro, progresso depois
                if (msg.pedirConfig && NENetwork.deveEnviarConfig(jogador)) {
                    // The raw JSON is compressed later by PacketSyncConfig.toBytes, not here.
                    NENetwork.CHANNEL.sendTo(
                            new PacketSyncConfig(ElementsConfig.getRawJson()), jogador);
                }
                ProgressionManager.enviarSync(jogador);
            } catch (Throwable t) {
                NELog.error("Erro ao tratar PacketRequestSync", t);
            }
            return null;
        }
    }
}
