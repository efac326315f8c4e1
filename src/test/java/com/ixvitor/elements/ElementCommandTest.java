/*
 * Exercises the player-side /elementos command: listing, info, choosing an element and paying for
 * restricted ones. Money is read through the Vault economy provider and TP through JRMCoreStats,
 * so each test can check exactly what a choice charged. Two tests load a one-element config from
 * inline JSON and reload the real files in finally, because the element registry is static and
 * shared by the rest of the class.
 */
package com.ixvitor.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvitor.elements.config.ElementsConfig;
import com.ixvitor.elements.data.ElementStorage;
import com.ixvitor.elements.integration.JRMCoreStats;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.junit.Test;

public class ElementCommandTest extends ModHarness {

    /**
     * Reads the balance by player name from the Economy provider registered with Bukkit's services
     * manager.
     */
    private static double money(String name) {
        return Bukkit.getServer().getServicesManager().getRegistration(Economy.class).getProvider().getBalance(name);
    }

    @Test
    public void listaTagsRestrictedElementsWithTheirChecklist() throws Exception {
        act("join Ana");
        act("attr Ana CON 13000");
        String lista = said("Ana /elementos lista");
        assertTrue(lista.contains("- Katon [katon]\n"));
        assertTrue(lista.contains("- Mokuton [mokuton] [restrito]"));
        // Each attribute line shows whether it is met, the required value and the player's current
        // value, with dot thousands separators: CON 13.000 meets 12.500, WIL 0 does not.
        assertTrue(lista.contains("[X] CON 12.500 (13.000)"));
        assertTrue(lista.contains("[ ] WIL 12.500 (0)"));
    }

    @Test
    public void infoShowsTheElementTrackAndWhatIsMissing() throws Exception {
        act("join Bia");
        act("attr Bia STR 12000");
        assertTrue(said("Bia /elementos info").contains("Voce ainda nao escolheu um elemento."));
        act("Bia /elementos escolher doton");
        String info = said("Bia /elementos info");
        assertTrue(info.contains("Elemento: Doton (Elemento Terra)"));
        assertTrue(info.contains("STATUS TOTAL: 12.000"));
        // 12,000 is past the second tier's 10,000, yet only 1/4 is freed, because that tier also
        // waits for its quest; the 500 still missing is 12,500 − 12,000.
        assertTrue(info.contains("Jutsus liberados: 1/4"));
        assertTrue(info.contains("[ ] Espinhos de Pedra - requer 10.000"));
        assertTrue(info.contains("Faltam 500 para o proximo."));
    }

    @Test
    public void refusedChoicesSayWhy() throws Exception {
        act("join Caio");
        assertTrue(said("Caio /elementos escolher agua").contains("Elemento desconhecido."));
        assertTrue(said("Caio /elementos escolher").contains("Uso: /elementos escolher <elemento>"));
        assertTrue(said("Caio /elementos escolher jiton").contains("Esse elemento e restrito. Voce ainda nao cumpre o requisito."));
        assertTrue(said("Caio /elementos escolher katon").contains("Elemento definido: Katon (Elemento Fogo)"));
        // With switching off, a second escolher is refused and the first choice stays.
        assertTrue(said("Caio /elementos escolher suiton").contains("Voce ja escolheu um elemento e a troca esta desativada."));
        assertEquals("katon", ElementStorage.get(player("Caio")).elemento);
    }

    @Test
    public void aRestrictedElementChargesItsCostOnce() throws Exception {
        act("join Davi");
        act("attr Davi CON 13000");
        act("attr Davi WIL 13000");
        act("attr Davi TP 30000000");
        act("money Davi 60000000");
        // Paid once: 30,000,000 − 25,000,000 leaves 5,000,000 TP, and 60,000,000 − 50,000,000
        // leaves $10,000,000.
        assertTrue(said("Davi /elementos escolher mokuton").contains("Custo pago: 25.000.000 TP e $50.000.000"));
        assertEquals(5000000, JRMCoreStats.getTP(player("Davi")));
        assertEquals(10000000, money("Davi"), 0);
        act("op Davi");
        // After an admin reset, choosing mokuton again charges nothing, so TP stays at 5,000,000.
        act("Davi /nationelements reset Davi");
        String again = said("Davi /elementos escolher mokuton");
        assertTrue(again.contains("Elemento definido: Mokuton"));
        assertFalse(again.contains("Custo pago"));
        assertEquals(5000000, JRMCoreStats.getTP(player("Davi")));
    }

    @Test
    public void shortMoneyRefusesAndRefundsTheTp() throws Exception {
        // ouro needs CON 1 in QUALQUER mode plus 100 TP and 1,000 money, all consumed when it is
        // chosen.
        String json = "{\"elementos\":[{\"id\":\"ouro\",\"bloqueado\":true,\"desbloqueio\":{\"modo\":\"QUALQUER\","
                + "\"atributos\":{\"CON\":1},\"tp\":100,\"dinheiro\":1000,\"consumir\":true},\"jutsus\":[]}]}";
        try {
            ElementsConfig.loadFromJson(json);
            act("join Edu");
            act("attr Edu CON 5");
            act("attr Edu TP 500");
            act("money Edu 10");
            // Edu has the TP but only 10 money, so the choice is refused, TP is back at 500 and
            // the money is untouched.
            assertTrue(said("Edu /elementos escolher ouro").contains("Dinheiro insuficiente: e preciso 1.000."));
            assertEquals(500, JRMCoreStats.getTP(player("Edu")));
            assertEquals(10, money("Edu"), 0);
        } finally {
            ElementsConfig.load(host.configDir);
        }
    }

    @Test
    public void requiredItemsAreCountedThenConsumed() throws Exception {
        String json = "{\"elementos\":[{\"id\":\"prata\",\"bloqueado\":true,\"desbloqueio\":{"
                + "\"itens\":[\"minecraft:diamond:0:3\"],\"consumir\":true},\"jutsus\":[]}]}";
        try {
            ElementsConfig.loadFromJson(json);
            act("join Gabi");
            act("give Gabi minecraft:diamond 2");
            assertTrue(said("Gabi /elementos lista").contains("[ ] diamond x3 (2)"));
            // Four diamonds of metadata 1 do not count toward the three of metadata 0, so two held
            // is still short.
            act("give Gabi minecraft:diamond:1 4");
            assertTrue(said("Gabi /elementos escolher prata").contains("restrito"));
            act("give Gabi minecraft:diamond 2");
            // With 2 + 2 metadata-0 diamonds, paying three leaves one in slot 2, and the
            // metadata-1 stack of four in slot 1 is untouched.
            assertTrue(said("Gabi /elementos escolher prata").contains("Custo pago: 3x diamond"));
            assertEquals(1, player("Gabi").field_71071_by.field_70462_a[2].field_77994_a);
            assertEquals(4, player("Gabi").field_71071_by.field_70462_a[1].field_77994_a);
        } finally {
            ElementsConfig.load(host.configDir);
        }
    }

    @Test
    public void qualifyingForARestrictedElementIsAnnouncedOnceUnlessItIsHeld() throws Exception {
        act("join Fabi");
        act("Fabi /elementos escolher katon");
        // Setting mokuton as Fabi's second element means she already holds it.
        act("console /nationelements segundo Fabi mokuton");
        act("attr Fabi STR 13000");
        act("attr Fabi DEX 13000");
        act("attr Fabi CON 13000");
        act("attr Fabi WIL 13000");
        act("attr Fabi TP 30000000");
        act("money Fabi 60000000");
        // Fabi now meets both jiton and mokuton, but only jiton is announced because mokuton is
        // held, and the next check does not repeat the announcement.
        String tick = said("tick 40");
        assertTrue(tick.contains("[Fabi] [NationElements] [!] Voce alcancou o requisito do elemento Jiton!"));
        assertFalse(tick.contains("Mokuton"));
        assertFalse(said("tick 40").contains("Jiton"));
    }
}
