package com.ixvitor.elements.network;

import com.ixvitor.elements.Reference;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

/**
 * Canal de rede de NationElements: servidor → cliente {@code SyncElement},
 * {@code SyncConfig} e {@code OpenGui}; cliente → servidor {@code ChooseElement}
 * e {@code RequestSync}.
 */
public final class NENetwork {

    public static SimpleNetworkWrapper CHANNEL;

    private NENetwork() {}

    public static void register() {
        // Discriminators 0 to 4 and their sides must be the same on client and server; renumbering
        // or reordering them breaks the channel between builds.
        CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel(Reference.CHANNEL);
        CHANNEL.registerMessage(PacketSyncElement.Handler.class, PacketSyncElement.class, 0, Side.CLIENT);
        CHANNEL.registerMessage(PacketSyncConfig.Handler.class, PacketSyncConfig.class, 1, Side.CLIENT);
        CHANNEL.registerMessage(PacketChooseElement.Handler.class, PacketChooseElement.class, 2, Side.SERVER);
        CHANNEL.registerMessage(PacketRequestSync.Handler.class, PacketRequestSync.class, 3, Side.SERVER);
        CHANNEL.registerMessage(PacketOpenGui.Handler.class, PacketOpenGui.class, 4, Side.CLIENT);
    }

    /**
     * Se o jogador deve receber a {@link PacketSyncConfig}: num servidor dedicado,
     * sempre; num servidor integrado, todos menos o próprio host, que já usa a
     * config local.
     */
    public static boolean deveEnviarConfig(EntityPlayerMP jogador) {
        MinecraftServer servidor = MinecraftServer.func_71276_C();
        // With no server instance the config is sent.
        if (servidor == null) return true;
        // When func_71262_S() is true everyone gets the config; otherwise only the player whose
        // name equals func_71214_G() is skipped.
        if (servidor.func_71262_S()) return true;
        return !jogador.func_70005_c_().equals(servidor.func_71214_G());
    }
}
