/*
 * Checks how elemental advantage and per-jutsu mastery change hit damage and cooldowns, using the
 * host's hurt call with a katon entity class as the damage source. Damage is compared with a 0.001
 * tolerance because the values are floats.
 */
package com.ixvitor.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.DarknessCrow.jutsu.sistema.storage.ServerJutsuStorage;

import org.junit.Test;

public class CombatAndMasteryTest extends ModHarness {

    private static final String KATON = "com.DarknessCrow.jutsu.Katon.KatonEntity";

    @Test
    public void elementalAdvantageMultipliesJutsuHits() throws Exception {
        act("join Ana");
        act("join Bia");
        act("join Caio");
        act("Ana /elementos escolher katon");
        act("Bia /elementos escolher fuuton");
        act("Caio /elementos escolher suiton");
        host.server.chatLog.clear();
        // With base damage 10, katon on fuuton gives 15 (x1.5), on suiton 7.5 (x0.5) and on itself
        // 10; only the advantage hit sends a chat line.
        assertEquals(15.0f, host.hurt("Ana", "Bia", KATON, 10), 0.001f);
        assertEquals(7.5f, host.hurt("Ana", "Caio", KATON, 10), 0.001f);
        assertEquals(10.0f, host.hurt("Ana", "Ana", KATON, 10), 0.001f);
        assertEquals("[Ana] [NationElements] Vantagem elemental! dano x1.50", host.server.chatLog.get(0).replaceAll("\u00a7.", ""));
        assertEquals(1, host.server.chatLog.size());
    }

    @Test
    public void castsCrossAMasteryStepThatAnnouncesAndShortensTheCooldown() throws Exception {
        act("join Davi");
        act("join Eva");
        act("Davi /elementos escolher katon");
        act("Eva /elementos escolher fuuton");
        act("tick");
        StringBuilder chat = new StringBuilder();
        // Each round casts slot 0, ticks once to catch the cast's chat, then waits 80 ticks for
        // the next cast.
        for (int i = 0; i < 25; i++) {
            act("cast Davi 0");
            chat.append(said("tick"));
            act("tick 80");
        }
        assertTrue(chat.toString().contains("[Davi] [NationElements] [Maestria] Bola de Fogo nivel 1/5"));
        assertTrue(chat.toString().contains("+6% de dano, -4% de recarga."));
        act("cast Davi 0");
        act("tick");
        // Level 1 cuts the cooldown by 4%: round(79 × 0.96) = round(75.84) = 76.
        assertEquals(Math.round(79 * 0.96f), ServerJutsuStorage.getData(player("Davi")).cooldownTicks[0]);
        act("join Gil");
        act("Gil /elementos escolher katon");
        host.server.chatLog.clear();
        // The 6% mastery bonus stacks with advantage: 10 × 1.06 = 10.6 on a neutral target and 10
        // × 1.5 × 1.06 = 15.9 on fuuton.
        assertEquals(10.6f, host.hurt("Davi", "Gil", KATON, 10), 0.001f);
        assertEquals(15.9f, host.hurt("Davi", "Eva", KATON, 10), 0.001f);
        assertEquals(1, host.server.chatLog.size());
        assertEquals("[Davi] [NationElements] Vantagem elemental! dano x1.50", host.server.chatLog.get(0).replaceAll("\u00a7.", ""));
    }
}
