/*
 * Drives the /nationelements admin command through the shared test host and checks both the chat
 * it produces and the state it changes. The host and all its data live for the whole class, so
 * each test joins a player of its own. Commands run either as an operator player or as console.
 * Results are read back from two separate stores: the mod's per-player record and the crow's
 * unlocked-jutsu list, fetched by the two helpers below. Several subcommands act only when
 * repeated with confirmar.
 */
package com.ixvitor.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.DarknessCrow.jutsu.sistema.storage.ServerJutsuStorage;
import com.ixvitor.elements.data.ElementStorage;
import com.ixvitor.elements.data.PlayerElementData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import net.minecraft.command.ICommand;

import org.junit.Test;

public class AdminCommandTest extends ModHarness {

    private static PlayerElementData data(String name) {
        return ElementStorage.get(player(name));
    }

    /**
     * The crow keeps its own list of unlocked jutsu ids, apart from the mod's record, so tests
     * check both to see that grants and revocations reach it.
     */
    private static List<String> crow(String name) {
        return ServerJutsuStorage.getData(player(name)).jutsuDesbloqueados;
    }

    @Test
    public void onlyOperatorsAndAWrongCallGetsTheUsage() throws Exception {
        act("join Ana");
        // Without op the player gets only a permission refusal, and the op on the next step is
        // what lets the same call through.
        assertEquals("[Ana] You do not have permission to use this command.", said("Ana /nationelements lista"));
        act("op Ana");
        String lista = said("Ana /nationelements lista");
        assertTrue(lista.contains("9 elementos carregados:"));
        assertTrue(lista.contains("- mokuton (4 jutsus) [restrito]"));
        // An unknown subcommand is answered with the full usage text, not an error.
        String uso = said("Ana /nationelements voar");
        assertTrue(uso.startsWith("[Ana] [NationElements] /nationelements <set|reset|"));
        assertTrue(uso.contains("merge [atualizar] - injeta (ou reescreve) os jutsus no crow"));
        // Console needs no op, and a name that is not online is reported in chat instead of
        // failing.
        assertTrue(said("console /nationelements info Zed").contains("Jogador nao encontrado ou offline: Zed"));
    }

    @Test
    public void setResetZerarAndManualGrants() throws Exception {
        act("join Bia");
        assertTrue(said("console /nationelements set Bia katon").contains("Elemento de Bia definido como katon"));
        // darjutsu with a number grants that tier directly, whatever Bia's status; here 4 adds
        // amaterasu to the crow list.
        assertTrue(said("console /nationelements darjutsu Bia 4").contains("Concedido a Bia: 4"));
        assertTrue(crow("Bia").contains("ne_katon_amaterasu"));
        // Dropping STR to 0 and letting 40 ticks pass shows that lost status does not revoke a
        // manual grant.
        act("attr Bia STR 0");
        act("tick 40");
        assertTrue(crow("Bia").contains("ne_katon_amaterasu"));
        act("console /nationelements tirarjutsu Bia katon 4");
        assertFalse(crow("Bia").contains("ne_katon_amaterasu"));
        // After every tier is granted, resetjutsus brings the crow list back to the first jutsu
        // alone.
        act("console /nationelements darjutsu Bia todos");
        act("console /nationelements resetjutsus Bia");
        assertEquals(Arrays.asList("ne_katon_bola"), crow("Bia"));
        // reset tells the player and empties both the stored element and the crow list.
        assertTrue(said("console /nationelements reset Bia").contains("[Bia] [NationElements] Seu elemento foi resetado por um administrador."));
        assertNull(data("Bia").elemento);
        assertTrue(crow("Bia").isEmpty());
        assertTrue(said("console /nationelements liberar Bia katon").contains("'katon' nao e restrito"));
        assertTrue(said("console /nationelements liberar Bia todos").contains("4 elemento(s) restrito(s) liberado(s) para Bia"));
        act("console /nationelements bloquear Bia jiton");
        assertEquals(3, data("Bia").elementosLiberados.size());
        // A freed restricted element can be chosen even though Bia meets none of mokuton's
        // requirements.
        act("Bia /elementos escolher mokuton");
        assertEquals("mokuton", data("Bia").elemento);
        // Without confirmar, zerar only asks for confirmation, and the element check right after
        // shows that nothing changed.
        assertTrue(said("console /nationelements zerar Bia").contains("Confirme com: /nationelements zerar Bia confirmar"));
        assertEquals("mokuton", data("Bia").elemento);
        // Once confirmed, zerar clears the freed-element list as well as the element.
        act("console /nationelements zerar Bia confirmar");
        assertNull(data("Bia").elemento);
        assertTrue(data("Bia").elementosLiberados.isEmpty());
    }

    @Test
    public void secondElementIsFreedSetAndCapped() throws Exception {
        act("join Caio");
        // Status and the three quests cover every raiton tier, so the later crow count of 5 is
        // four primary jutsus plus the capped secondary one.
        act("attr Caio STR 16000");
        act("quest Caio 4216");
        act("quest Caio 4217");
        act("quest Caio 4218");
        act("Caio /elementos escolher raiton");
        assertTrue(said("console /nationelements liberarsegundo Caio").contains("Caio pode escolher a 2a afinidade sem requisito."));
        assertTrue(data("Caio").segundoLiberado);
        // segundojutsus takes no player, so its cap applies server-wide to how many secondary
        // jutsus unlock.
        assertTrue(said("console /nationelements segundojutsus 1").contains("Elemento secundario agora libera 1 jutsu(s)."));
        act("console /nationelements segundo Caio suiton");
        assertEquals("suiton", data("Caio").elementoSecundario);
        assertEquals(1, data("Caio").liberadosSecundario);
        assertEquals(5, crow("Caio").size());
        act("console /nationelements segundojutsus todos");
        act("tick 40");
        assertEquals(4, data("Caio").liberadosSecundario);
        act("console /nationelements segundo Caio remover");
        assertNull(data("Caio").elementoSecundario);
    }

    @Test
    public void seasonResetsEveryoneOnlineOnceConfirmed() throws Exception {
        act("join Dora");
        act("Dora /elementos escolher doton");
        // season needs the same confirmar step, and the unchanged element shows that the first
        // call did nothing.
        assertTrue(said("console /nationelements season 7").contains("Confirme com: /nationelements season 7 confirmar"));
        assertEquals("doton", data("Dora").elemento);
        String reset = said("console /nationelements season 7 confirmar");
        assertTrue(reset.contains("[Dora] [NationElements] Nova temporada!"));
        // The broadcast gives the old and new season, 1 -> 7, and NEConfig.season is static, so it
        // stays at 7 for the rest of this class.
        assertTrue(reset.contains("[Server] [NationElements] Temporada 1 -> 7"));
        assertNull(data("Dora").elemento);
        assertEquals(7, NEConfig.season);
    }

    @Test
    public void mergeWritesOnceWithABackupAndAtualizarRewritesChangedEntries() throws Exception {
        // A crow jutsus.json holding one entry of its own gives the merge something to keep and to
        // back up.
        File crowJson = new File(host.configDir, "crow/jutsus.json");
        String own = "{\"jutsus\":[{\"id\":\"crow_own\",\"cooldown\":5}]}";
        Files.write(crowJson.toPath(), own.getBytes(StandardCharsets.UTF_8));
        // The first merge writes the original bytes, unchanged, to a .nationelements.bak copy.
        assertTrue(said("console /nationelements merge").contains("36 entrada(s) gravadas no jutsus.json do crow."));
        assertEquals(own, new String(Files.readAllBytes(new File(host.configDir, "crow/jutsus.json.nationelements.bak").toPath()), StandardCharsets.UTF_8));
        // A second merge finds everything present and writes nothing.
        assertTrue(said("console /nationelements merge").contains("Nada a fazer: o jutsus.json ja esta em dia."));
        String text = new String(Files.readAllBytes(crowJson.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("crow_own"));
        // Lowering a mod entry's cooldown from 80 to 1 is left alone by a plain merge; merge
        // atualizar rewrites the changed entry, so the crow loader reads 80 again.
        Files.write(crowJson.toPath(), text.replace("\"cooldown\": 80,", "\"cooldown\": 1,").getBytes(StandardCharsets.UTF_8));
        assertTrue(said("console /nationelements merge").contains("Nada a fazer"));
        assertTrue(said("console /nationelements merge atualizar").contains("entrada(s) gravadas no jutsus.json do crow."));
        assertEquals(80, com.DarknessCrow.jutsu.sistema.config.JutsuConfigLoader.getById("ne_katon_bola").get("cooldown").getAsInt());
        assertTrue(said("console /nationelements reload").contains("Configuracoes recarregadas: 9 elementos."));
        act("join Edu");
        assertTrue(said("console /nationelements sync Edu").contains("Edu re-sincronizado."));
    }

    @Test
    public void tabCompletionOffersSubsPlayersAndElements() throws Exception {
        act("join Fabi");
        // Looks up both registered command objects by name so their suggestion method can be
        // called directly with partial arguments.
        ICommand admin = (ICommand) host.server.func_71187_D().func_71555_a().get("nationelements");
        ICommand elementos = (ICommand) host.server.func_71187_D().func_71555_a().get("elementos");
        // Suggestions are prefix matches kept in registration order: "se" yields four subcommands,
        // and "ji" gives jiton before jinton, which is not alphabetical.
        assertEquals(Arrays.asList("set", "season", "segundo", "segundojutsus"), admin.func_71516_a(host.server, new String[] {"se"}));
        assertTrue(admin.func_71516_a(host.server, new String[] {"info", "F"}).contains("Fabi"));
        assertEquals(Arrays.asList("jiton", "jinton"), admin.func_71516_a(host.server, new String[] {"liberar", "Fabi", "ji"}));
        assertEquals(Arrays.asList("escolher"), elementos.func_71516_a(host.server, new String[] {"es"}));
        // Matching ignores case, since "F" still finds fuuton.
        assertEquals(Arrays.asList("fuuton"), elementos.func_71516_a(host.server, new String[] {"escolher", "F"}));
    }
}
