/*
 * Sends the server's element config JSON to the client, deflated, together with the mode label
 * from NEConfig.rotuloModo. The wire layout is the mode string, the original byte length, the
 * compressed length, then the compressed bytes. fromBytes reads them in that order and sets an
 * empty json when a length is negative or claims more bytes than remain. On the client the handler
 * always stores the mode label, but calls ElementsConfig.loadFromJson only with a non-empty json.
 */
package com.ixvitor.elements.network;

import com.ixvitor.elements.NEConfig;
import com.ixvitor.elements.NELog;
import com.ixvitor.elements.client.NEClientData;
import com.ixvitor.elements.config.ElementsConfig;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Servidor → cliente: o JSON da config de elementos do servidor (comprimido)
 * e o rótulo do modo da config.
 */
public class PacketSyncConfig implements IMessage {

    public String json = "";
    /** Rótulo do modo da config do servidor. */
    public String modo = "";

    public PacketSyncConfig() {}

    public PacketSyncConfig(String json) {
        this.json = json == null ? "" : json;
        this.modo = NEConfig.rotuloModo();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, modo == null ? "" : modo);
        byte[] bytes;
        try {
            bytes = json.getBytes("UTF-8");
        } catch (Exception ex) {
            bytes = new byte[0];
        }
        // tamanho original, tamanho comprimido e os bytes comprimidos
        byte[] comprimido = deflate(bytes);
        // The original length only sizes the reader's output buffer, while the compressed length
        // bounds how much is read. For example, 10000 JSON bytes deflated to 2100 are written as
        // 10000, 2100, then 2100 bytes.
        buf.writeInt(bytes.length);
        buf.writeInt(comprimido.length);
        buf.writeBytes(comprimido);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        modo = ByteBufUtils.readUTF8String(buf);
        int tamanhoOriginal = buf.readInt();
        int tamanhoComprimido = buf.readInt();
        if (tamanhoOriginal < 0 || tamanhoComprimido < 0
                || tamanhoComprimido > buf.readableBytes()) {
            json = ""; // pacote corrompido/truncado
            return;
        }
        byte[] comprimido = new byte[tamanhoComprimido];
        buf.readBytes(comprimido);
        byte[] bytes = inflate(comprimido, tamanhoOriginal);
        try {
            json = bytes == null ? "" : new String(bytes, "UTF-8");
        } catch (Exception ex) {
            json = "";
        }
    }

    private static byte[] deflate(byte[] entrada) {
        // BEST_SPEED favours speed over ratio. Calling finish before the loop lets deflate emit
        // the complete stream, into a buffer that starts at a third of the input or 64 bytes,
        // whichever is larger.
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        try {
            deflater.setInput(entrada);
            deflater.finish();
            ByteArrayOutputStream saida =
                    new ByteArrayOutputStream(Math.max(64, entrada.length / 3));
            byte[] tmp = new byte[4096];
            while (!deflater.finished()) {
                int n = deflater.deflate(tmp);
                // Stops the loop if a call produces no output, so it cannot spin.
                if (n <= 0) break;
                saida.write(tmp, 0, n);
            }
            return saida.toByteArray();
        } finally {
            deflater.end();
        }
    }

    private static byte[] inflate(byte[] entrada, int tamanhoEsperado) {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(entrada);
            ByteArrayOutputStream saida =
                    new ByteArrayOutputStream(Math.max(64, tamanhoEsperado));
            byte[] tmp = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(tmp);
                if (n <= 0) break;
                saida.write(tmp, 0, n);
            }
            return saida.toByteArray();
        } catch (Exception ex) {
            NELog.error("Falha ao descomprimir a config de elementos recebida do servidor.", ex);
            return null;
        } finally {
            // Releases the inflater's native resources on every path, including the error path.
            inflater.end();
        }
    }

    public static class Handler implements IMessageHandler<PacketSyncConfig, IMessage> {
        @Override
        public IMessage onMessage(PacketSyncConfig msg, MessageContext ctx) {
            // Applied even when the JSON turns out empty or is rejected.
            NEClientData.setModoServidor(msg.modo);
            if (msg.json != null && !msg.json.isEmpty() && ElementsConfig.loadFromJson(msg.json)) {
                NELog.debug("Config de elementos recebida do servidor.");
            }
            return null;
        }
    }
}
