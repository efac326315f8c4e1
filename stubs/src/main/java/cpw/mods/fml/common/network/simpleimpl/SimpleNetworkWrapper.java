// Stand-in for FML's SimpleNetworkWrapper: each packet is written to bytes (its discriminator,
// then toBytes), read back into a new instance and handed to the handler registered for the side
// that receives it. Only the local client runs here, so packets to other players are written and
// dropped.
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;

public class SimpleNetworkWrapper {

    private final String channel;
    private final Map<Class<?>, Integer> discriminators = new HashMap<Class<?>, Integer>();
    private final Map<Integer, Class<? extends IMessage>> types = new HashMap<Integer, Class<? extends IMessage>>();
    private final Map<Integer, IMessageHandler> handlers = new HashMap<Integer, IMessageHandler>();
    private final Map<Integer, Side> sides = new HashMap<Integer, Side>();

    public SimpleNetworkWrapper(String channel) {
        this.channel = channel;
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> type, int discriminator, Side side) {
        try {
            handlers.put(discriminator, handler.newInstance());
        } catch (Exception e) {
            throw new RuntimeException("Cannot create the handler " + handler.getName(), e);
        }
        discriminators.put(type, discriminator);
        types.put(discriminator, type);
        sides.put(discriminator, side);
    }

    /** Server to one player's client. */
    public void sendTo(IMessage message, EntityPlayerMP player) {
        ByteBuf buf = encode(message);
        if (Minecraft.func_71410_x().field_71439_g != player) return;
        deliver(buf, new MessageContext(null, Side.CLIENT));
    }

    /** The local client to the server. */
    public void sendToServer(IMessage message) {
        ByteBuf buf = encode(message);
        Object player = Minecraft.func_71410_x().field_71439_g;
        if (!(player instanceof EntityPlayerMP)) return;
        deliver(buf, new MessageContext(((EntityPlayerMP) player).field_71135_a, Side.SERVER));
    }

    private ByteBuf encode(IMessage message) {
        Integer discriminator = discriminators.get(message.getClass());
        if (discriminator == null) {
            throw new IllegalArgumentException(message.getClass().getName() + " is not registered on " + channel);
        }
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(discriminator);
        message.toBytes(buf);
        return buf;
    }

    /** Reads the packet back as its receiver would; public so that bytes off the wire can be fed in. */
    public void deliver(ByteBuf buf, MessageContext ctx) {
        int discriminator = buf.readByte();
        if (sides.get(discriminator) != ctx.side) return;
        try {
            IMessage message = types.get(discriminator).newInstance();
            message.fromBytes(buf);
            handlers.get(discriminator).onMessage(message, ctx);
        } catch (Exception e) {
            System.err.println("[" + channel + "] packet " + discriminator + " failed: " + e);
        }
    }
}
