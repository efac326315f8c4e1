/*
 * Follows how status and quests unlock an element's jutsus through periodic checks, and how those
 * unlocks reach the crow's per-player list, its slots and the client copy. Jo joins before any
 * test and is the local client, so the client-side values read in the last test are Jo's. Two
 * tests flip static NEConfig flags and restore them in finally, so later tests see the defaults.
 */
package com.ixvitor.elements;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.DarknessCrow.jutsu.sistema.JutsuTickHandler;
import com.DarknessCrow.jutsu.sistema.storage.ServerJutsuStorage;
import com.DarknessCrow.jutsu.sistema.storage.ServerJutsuStorage.PlayerJutsuData;
import com.ixvitor.elements.client.NEClientData;
import com.ixvitor.elements.data.ElementStorage;
import com.ixvitor.elements.integration.SimulacaoJutsus;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProgressionTest extends ModHarness {

    /** Jo, who keeps the jutsus without revocation, is the local client. */
    @BeforeClass
    public static void joIsTheLocalClient() throws Exception {
        act("join Jo");
    }

    private static PlayerJutsuData crow(String name) {
        return ServerJutsuStorage.getData(player(name));
    }

    @Test
    public void statusUnlocksThroughTheCrowAndADropRevokes() throws Exception {
        act("join Gil");
        act("Gil /elementos escolher katon");
        // Choosing an element grants its first jutsu at once, with no status needed.
        assertEquals(Arrays.asList("ne_katon_bola"), crow("Gil").jutsuDesbloqueados);
        act("attr Gil STR 10000");
        act("quest Gil 4216");
        // STR 10,000 plus quest 4216 opens the second tier at the next check, and the message
        // names the next threshold, 12,500.
        String tick = said("tick 40");
        assertTrue(tick.contains("[Gil] [NationElements] Novo jutsu liberado: Shuriken Flamejante"));
        assertTrue(tick.contains("Proximo em 12.500 de status total."));
        // The new jutsu goes into the slot right after the existing one.
        assertArrayEquals(new String[] {"ne_katon_bola", "ne_katon_shuriken", null, null}, crow("Gil").slots);
        assertEquals(2, JutsuTickHandler.CLIENT_DATA.get("Gil").jutsuDesbloqueados.size());
        // Falling to 9,000 removes the tier from both the list and its slot, and the mod's own
        // count drops back to 1.
        act("attr Gil STR 9000");
        act("tick 40");
        assertEquals(Arrays.asList("ne_katon_bola"), crow("Gil").jutsuDesbloqueados);
        assertArrayEquals(new String[] {"ne_katon_bola", null, null, null}, crow("Gil").slots);
        assertEquals(1, ElementStorage.get(player("Gil")).liberados);
    }

    @Test
    public void aTierWaitsForItsQuest() throws Exception {
        act("join Hugo");
        // 12,600 is past two thresholds, but the tiers open one at a time, each only after its own
        // quest.
        act("attr Hugo STR 12600");
        act("Hugo /elementos escolher suiton");
        act("tick 40");
        assertEquals(1, ElementStorage.get(player("Hugo")).liberados);
        act("quest Hugo 4216");
        act("tick 40");
        assertEquals(2, ElementStorage.get(player("Hugo")).liberados);
        act("quest Hugo 4217");
        act("tick 40");
        assertEquals(3, ElementStorage.get(player("Hugo")).liberados);
    }

    @Test
    public void withoutTheCrowJutsusAreSimulated() throws Exception {
        // With simulation forced, unlocks are kept by SimulacaoJutsus instead of the crow list,
        // and info names that mode.
        NEConfig.forcarSimulacao = true;
        try {
            act("join Ivo");
            act("Ivo /elementos escolher raiton");
            assertEquals(Arrays.asList("ne_raiton_passo"), SimulacaoJutsus.getUnlocked(player("Ivo")));
            assertTrue(crow("Ivo").jutsuDesbloqueados.isEmpty());
            assertTrue(said("console /nationelements info Ivo").contains("Modo de concessao: simulacao (crow ausente)"));
        } finally {
            NEConfig.forcarSimulacao = false;
        }
    }

    @Test
    public void withoutRevocationADropKeepsTheJutsus() throws Exception {
        // With revocation off, losing all STR keeps both jutsus in the crow, in the mod's count
        // and, because Jo is the local client, in NEClientData.
        NEConfig.revogarAoPerderStatus = false;
        try {
            act("join Jo");
            act("attr Jo STR 10000");
            act("quest Jo 4216");
            act("Jo /elementos escolher doton");
            act("attr Jo STR 0");
            act("tick 40");
            assertEquals(2, crow("Jo").jutsuDesbloqueados.size());
            assertFalse(ElementStorage.get(player("Jo")).liberados < 2);
            assertEquals(2, NEClientData.getLiberados());
        } finally {
            NEConfig.revogarAoPerderStatus = true;
        }
    }
}
