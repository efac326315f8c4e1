/*
 * Drives the mod through the harness's text actions and checks what start and login leave behind:
 * the config files, a mod jutsu in the crow's loaded config and the commands made at start; the
 * login reminder and client attribute sync; a season reset applied once at the next login; and the
 * client's handling of config packets. The tests share one host and its static state, so the
 * packet test reloads the elements from disk before it ends.
 */
package com.ixvitor.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.DarknessCrow.jutsu.sistema.config.JutsuConfigLoader;
import com.ixvitor.elements.client.NEClientData;
import com.ixvitor.elements.config.ElementsConfig;
import com.ixvitor.elements.data.ElementStorage;
import com.ixvitor.elements.network.NENetwork;
import com.ixvitor.elements.network.PacketSyncConfig;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.File;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartAndLoginTest extends ModHarness {

    /** The first player to join is the local client's. */
    @BeforeClass
    public static void liaIsTheLocalClient() throws Exception {
        act("join Lia");
        // Lia stays offline, so the first join in the login test is a fresh login.
        act("leave Lia");
    }

    @Test
    public void startWritesTheConfigsMergesTheCrowAndRegistersTheCommands() {
        assertTrue(new File(host.configDir, "nationelements/config.json").isFile());
        assertTrue(new File(host.configDir, "nationelements/elements.json").isFile());
        assertEquals(9, ElementsConfig.size());
        assertNotNull(JutsuConfigLoader.getById("ne_jinton_atomico"));
        Map commands = host.server.func_71187_D().func_71555_a();
        assertTrue(commands.containsKey("elementos") && commands.containsKey("element"));
        assertTrue(commands.containsKey("nationelements") && commands.containsKey("neadmin"));
    }

    @Test
    public void loginRemindsToChooseAndSyncsTheClientAndRespawnResyncs() throws Exception {
        assertTrue(said("join Lia").contains("[Lia] [NationElements] Voce ainda nao escolheu um elemento!"));
        act("leave Lia");
        // The attribute is set while Lia is offline; the following join carries it to the client.
        act("attr Lia STR 5000");
        act("join Lia");
        assertEquals(5000, NEClientData.getStatus());
        act("attr Lia DEX 300");
        act("respawn Lia");
        // 5300 is the 5000 STR plus the 300 DEX, read again after the respawn.
        assertEquals(5300, NEClientData.getStatus());
    }

    @Test
    public void aNewSeasonResetsAPlayerAtLogin() throws Exception {
        act("join Rui");
        act("Rui /elementos escolher raiton");
        act("leave Rui");
        act("console /nationelements season proxima confirmar");
        assertTrue(said("join Rui").contains("Nova temporada! Seu elemento foi resetado - escolha outro com /elementos"));
        // The season change cleared the element Rui chose before it.
        assertNull(ElementStorage.get(player("Rui")).elemento);
        act("leave Rui");
        // A second login in the same season gives no reset message.
        assertFalse(said("join Rui").contains("Nova temporada"));
    }

    @Test
    public void theConfigPacketCarriesTheElementsAndACorruptOneLeavesThemAsTheyWere() throws Exception {
        ByteBuf valid = Unpooled.buffer();
        valid.writeByte(1);
        new PacketSyncConfig("{\"elementos\":[{\"id\":\"vapor\",\"jutsus\":[]}]}").toBytes(valid);
        // Fed straight into the client side as if it came off the wire; the leading byte is the
        // discriminator that deliver reads first.
        NENetwork.CHANNEL.deliver(valid, new MessageContext(null, Side.CLIENT));
        assertEquals(1, ElementsConfig.size());
        ByteBuf truncated = Unpooled.buffer();
        truncated.writeByte(1);
        ByteBufUtils.writeUTF8String(truncated, "MAIOR ATRIBUTO");
        truncated.writeInt(100);
        truncated.writeInt(500);
        // deliver catches whatever the read or the handler throws and only prints it, so the test
        // goes on.
        NENetwork.CHANNEL.deliver(truncated, new MessageContext(null, Side.CLIENT));
        ByteBuf garbage = Unpooled.buffer();
        garbage.writeByte(1);
        ByteBufUtils.writeUTF8String(garbage, "MAIOR ATRIBUTO");
        garbage.writeInt(100);
        garbage.writeInt(4);
        garbage.writeInt(0x12345678);
        NENetwork.CHANNEL.deliver(garbage, new MessageContext(null, Side.CLIENT));
        // Still the one element from the valid packet: neither hand-built packet replaced it.
        assertEquals(1, ElementsConfig.size());
        assertEquals("MAIOR ATRIBUTO", NEClientData.getModoLabel());
        // ElementsConfig is static, so the elements on disk are restored for the other tests.
        ElementsConfig.load(host.configDir);
    }
}
