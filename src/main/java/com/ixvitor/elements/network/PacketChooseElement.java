/*
 * Carries a player's element choice from client to server as a UTF-8 id followed by one boolean,
 * in the same order in toBytes and fromBytes. On the server the handler picks escolherSegundo or
 * escolher by that flag. A non-null result is an error text sent to the player in red, and the
 * current progression is then resent so the client drops the refused choice. Exceptions are logged
 * and swallowed, and no reply message is returned.
 */
package com.ixvitor.elements.network;

import com.ixvitor.elements.NELog;
import com.ixvitor.elements.Reference;
import com.ixvitor.elements.progress.ProgressionManager;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/** Cliente → servidor: o jogador escolheu um elemento. */
public class PacketChooseElement implements IMessage {

    public String elementoId;
    /** {@code false} = elemento base; {@code true} = segundo elemento. */
    public boolean segundo;

    /**
     * The network layer builds the message with this constructor before fromBytes fills it. The
     * empty id keeps toBytes from writing null.
     */
    public PacketChooseElement() {
        this.elementoId = "";
    }

    /** Elemento base. */
    public PacketChooseElement(String elementoId) {
        this(elementoId, false);
    }

    public PacketChooseElement(String elementoId, boolean segundo) {
        // A null id becomes "", so toBytes always has a string to write.
        this.elementoId = elementoId == null ? "" : elementoId;
        this.segundo = segundo;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, elementoId);
        buf.writeBoolean(segundo);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        elementoId = ByteBufUtils.readUTF8String(buf);
        segundo = buf.readBoolean();
    }

    public static class Handler implements IMessageHandler<PacketChooseElement, IMessage> {
        @Override
        public IMessage onMessage(PacketChooseElement msg, MessageContext ctx) {
            try {
                EntityPlayerMP jogador = ctx.getServerHandler().field_147369_b;
                if (jogador == null) return null;
                String erro = msg.segundo
                        ? ProgressionManager.escolherSegundo(jogador, msg.elementoId, false)
                        : ProgressionManager.escolher(jogador, msg.elementoId, false);
                if (erro != null) {
                    jogador.func_145747_a(new ChatComponentText(
                            Reference.PREFIX + "§c" + erro));
                    // recusado: reenvia o estado atual para o cliente
                    ProgressionManager.enviarSync(jogador);
                }
            } catch (Throwable t) {
                NELog.error("Erro ao tratar PacketChooseElement", t);
            }
            return null;
        }
    }
}
