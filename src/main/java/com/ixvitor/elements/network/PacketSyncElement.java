/*
 * Carries one player's progression snapshot from server to client: sixteen fields that toBytes
 * writes and fromBytes reads in one fixed order. Adding or moving a field means changing both
 * methods together. The constructor turns null strings into "", and toBytes does the same for
 * every string except elementoId. On the client the handler passes all fields unchanged, in
 * declaration order, to NEClientData.aplicar.
 */
package com.ixvitor.elements.network;

import com.ixvitor.elements.client.NEClientData;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/**
 * Servidor → cliente: o estado de progressão de NationElements do jogador.
 */
public class PacketSyncElement implements IMessage {

    public String elementoId = "";
    public int liberados;
    public int total;
    public int status;
    /**
     * Starts at -1, not 0, for a message built with the no-arg constructor. The full constructor
     * and fromBytes overwrite it.
     */
    public int proximoRequisito = -1;
    public boolean podeEscolher;
    public String extras = "";
    public String qualificados = "";
    public long tp;
    /** Saldo do jogador (Vault), ou -1 quando indisponível. */
    public double dinheiro = -1;
    public String questsFeitas = "";
    public String jutsusLiberados = "";
    public String maestria = "";

    /** Segundo elemento do jogador — vazio se ainda não escolheu. */
    public String elementoSecundario = "";
    /** Se o jogador pode escolher um segundo elemento agora. */
    public boolean podeSegundo;
    /**
     * Default for the no-arg constructor only; the full constructor and fromBytes both replace it.
     */
    public int tetoSecundario = 2;

    /**
     * The network layer creates the message with this constructor and then fills it through
     * fromBytes.
     */
    public PacketSyncElement() {}

    public PacketSyncElement(String elementoId, int liberados, int total,
                             int status, int proximoRequisito, boolean podeEscolher, String extras,
                             String qualificados, long tp, double dinheiro, String questsFeitas,
                             String jutsusLiberados, String maestria,
                             String elementoSecundario, boolean podeSegundo, int tetoSecundario) {
        this.elementoId = elementoId == null ? "" : elementoId;
        this.liberados = liberados;
        this.total = total;
        this.status = status;
        this.proximoRequisito = proximoRequisito;
        this.podeEscolher = podeEscolher;
        this.extras = extras == null ? "" : extras;
        this.qualificados = qualificados == null ? "" : qualificados;
        this.tp = tp;
        this.dinheiro = dinheiro;
        this.questsFeitas = questsFeitas == null ? "" : questsFeitas;
        this.jutsusLiberados = jutsusLiberados == null ? "" : jutsusLiberados;
        this.maestria = maestria == null ? "" : maestria;
        this.elementoSecundario = elementoSecundario == null ? "" : elementoSecundario;
        this.podeSegundo = podeSegundo;
        this.tetoSecundario = tetoSecundario;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, elementoId);
        buf.writeInt(liberados);
        buf.writeInt(total);
        buf.writeInt(status);
        buf.writeInt(proximoRequisito);
        buf.writeBoolean(podeEscolher);
        ByteBufUtils.writeUTF8String(buf, extras == null ? "" : extras);
        ByteBufUtils.writeUTF8String(buf, qualificados == null ? "" : qualificados);
        // tp is written as an 8-byte long and dinheiro as an 8-byte double, while the other
        // numbers are 4-byte ints. fromBytes must read each one with the same width.
        buf.writeLong(tp);
        buf.writeDouble(dinheiro);
        ByteBufUtils.writeUTF8String(buf, questsFeitas == null ? "" : questsFeitas);
        ByteBufUtils.writeUTF8String(buf, jutsusLiberados == null ? "" : jutsusLiberados);
        ByteBufUtils.writeUTF8String(buf, maestria == null ? "" : maestria);
        ByteBufUtils.writeUTF8String(buf, elementoSecundario == null ? "" : elementoSecundario);
        buf.writeBoolean(podeSegundo);
        buf.writeInt(tetoSecundario);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        elementoId = ByteBufUtils.readUTF8String(buf);
        liberados = buf.readInt();
        total = buf.readInt();
        status = buf.readInt();
        proximoRequisito = buf.readInt();
        podeEscolher = buf.readBoolean();
        extras = ByteBufUtils.readUTF8String(buf);
        qualificados = ByteBufUtils.readUTF8String(buf);
        tp = buf.readLong();
        dinheiro = buf.readDouble();
        questsFeitas = ByteBufUtils.readUTF8String(buf);
        jutsusLiberados = ByteBufUtils.readUTF8String(buf);
        maestria = ByteBufUtils.readUTF8String(buf);
        elementoSecundario = ByteBufUtils.readUTF8String(buf);
        podeSegundo = buf.readBoolean();
        // Read last, matching its position in toBytes. A read with the wrong width or order would
        // shift every field after it.
        tetoSecundario = buf.readInt();
    }

    public static class Handler implements IMessageHandler<PacketSyncElement, IMessage> {
        @Override
        public IMessage onMessage(PacketSyncElement msg, MessageContext ctx) {
            // The argument order follows the field order, so a new field must be added to
            // aplicar's parameters at the same position.
            NEClientData.aplicar(
                    msg.elementoId, msg.liberados, msg.total, msg.status,
                    msg.proximoRequisito, msg.podeEscolher, msg.extras, msg.qualificados,
                    msg.tp, msg.dinheiro, msg.questsFeitas, msg.jutsusLiberados, msg.maestria,
                    msg.elementoSecundario, msg.podeSegundo, msg.tetoSecundario);
            return null;
        }
    }
}
