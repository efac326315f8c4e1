/*
 * Drives the GuiElementos screen on the host's local client: opening it by command or the K key,
 * choosing by clicks at fixed coordinates, and reading rendered text from a screenshot. The host
 * is shared by the class, so before each test Ana rejoins, any open screen is closed and her data
 * is wiped with zerar confirmar. A choice made on the screen is only confirmed once the server
 * stores it.
 */
package com.ixvitor.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.DarknessCrow.client.GuiStatus;
import com.DarknessCrow.jutsu.sistema.gui.GuiJutsu;
import com.ixvitor.elements.client.GuiElementos;
import com.ixvitor.elements.client.NEClientData;
import com.ixvitor.elements.config.ElementRequisito;
import com.ixvitor.elements.data.ElementStorage;

import java.util.Arrays;

import net.minecraft.client.Minecraft;

import org.junit.Before;
import org.junit.Test;

public class ScreenTest extends ModHarness {

    /**
     * Fixed click points for two list rows, the choose button and the confirm dialog's two
     * buttons; they follow the screen's layout.
     */
    private static final String ROW_KATON = "click 40 59";
    private static final String ROW_SUITON = "click 40 77";
    private static final String ESCOLHER = "click 360 225";
    private static final String CONFIRMAR = "click 150 150";
    private static final String CANCELAR = "click 270 150";
    private final Minecraft mc = Minecraft.func_71410_x();

    @Before
    public void localPlayerWithoutElementAndNoScreen() throws Exception {
        act("join Ana");
        mc.func_147108_a(null);
        act("console /nationelements zerar Ana confirmar");
        act("attr Ana STR 0");
    }

    @Test
    public void elementosOpensTheScreenOnTheNextClientTick() throws Exception {
        act("Ana /elementos");
        // The command reaches the client only on the next tick, so no screen is open yet.
        assertNull(mc.field_71462_r);
        act("tick");
        assertTrue(mc.field_71462_r instanceof GuiElementos);
        // A click at 418, 5 closes the screen.
        act("click 418 5");
        assertNull(mc.field_71462_r);
    }

    @Test
    public void keyKOpensAndClosesAndEscapeCloses() throws Exception {
        act("key K");
        assertTrue(mc.field_71462_r instanceof GuiElementos);
        act("key K");
        assertNull(mc.field_71462_r);
        act("key K");
        act("key ESCAPE");
        assertNull(mc.field_71462_r);
    }

    @Test
    public void choosingOnTheScreenConfirmsOnTheServerAndCancelDoesNot() throws Exception {
        act("key K");
        act(ROW_SUITON);
        act(ESCOLHER);
        // Cancelling the dialog sends nothing, so no element is stored.
        act(CANCELAR);
        assertNull(ElementStorage.get(player("Ana")).elemento);
        act(ESCOLHER);
        assertTrue(said(CONFIRMAR).contains("[Ana] [NationElements] Elemento definido: Suiton (Elemento Agua)"));
        assertEquals("suiton", ElementStorage.get(player("Ana")).elemento);
        // Rendering a screenshot fills drawnText, which now shows the current element.
        host.run("screenshot " + folder.newFile("chosen.png").getName());
        assertTrue(mc.drawnText.contains("ELEMENTO ATUAL"));
    }

    @Test
    public void withTheRequirementMetTheButtonChoosesTheSecondElement() throws Exception {
        act("Ana /elementos escolher suiton");
        // With STR 25,000 and 40 ticks passed while the screen is open, the button offers the
        // katon row as a second element.
        act("attr Ana STR 25000");
        act("key K");
        act("tick 40");
        act(ROW_KATON);
        assertTrue(hoverOnTheButton().contains("ESCOLHER COMO 2o\nEscolher Katon como 2a afinidade\nA escolha e definitiva"));
        act(ESCOLHER);
        assertTrue(said(CONFIRMAR).contains("[Ana] [NationElements] Afinidade secundaria: Katon (ate 4 jutsus)"));
        assertEquals("katon", ElementStorage.get(player("Ana")).elementoSecundario);
        assertTrue(hoverOnTheButton().contains("SUA 2a AFINIDADE\nEste ja e a sua 2a afinidade."));
    }

    private String hoverOnTheButton() throws Exception {
        // Takes a screenshot with the pointer at 360, 225, over the choose button, so its hover
        // text is drawn; colour codes are then stripped.
        host.run("screenshot " + folder.newFile().getName() + " 360 225");
        return String.join("\n", mc.drawnText).replaceAll("\u00a7.", "");
    }

    @Test
    public void aQuestInTheSecondElementRequirementCounts() throws Exception {
        // Swaps the static requirement for one that needs only quest 5000, and puts the original
        // back in finally.
        ElementRequisito padrao = NEConfig.segundoElementoRequisito;
        NEConfig.segundoElementoRequisito = new ElementRequisito();
        NEConfig.segundoElementoRequisito.quests = Arrays.asList(5000);
        try {
            act("Ana /elementos escolher katon");
            act("key K");
            assertFalse(NEClientData.podeEscolherSegundo());
            act("quest Ana 5000");
            // Pressing K twice closes and reopens the screen, after which the client sees the
            // quest as met.
            act("key K");
            act("key K");
            assertTrue(NEClientData.podeEscolherSegundo());
        } finally {
            NEConfig.segundoElementoRequisito = padrao;
        }
    }

    @Test
    public void theTabsOpenTheCrowScreensByName() throws Exception {
        act("key K");
        // The tabs at y 26 open the crow's status screen and its jutsu screen.
        act("click 200 26");
        assertTrue(mc.field_71462_r instanceof GuiStatus);
        mc.func_147108_a(null);
        act("key K");
        act("click 350 26");
        assertTrue(mc.field_71462_r instanceof GuiJutsu);
    }
}
