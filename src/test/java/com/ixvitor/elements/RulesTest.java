/*
 * Unit checks of the config rules that need no running host: NEConfig.load and ElementsConfig.load
 * read JSON from a fresh temporary folder for each test. They cover how stats are aggregated, how
 * broken config text is handled, how requirement fields combine, and how elements.json is
 * normalised.
 */
package com.ixvitor.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvitor.elements.config.ElementDef;
import com.ixvitor.elements.config.ElementRequisito;
import com.ixvitor.elements.config.ElementsConfig;
import com.ixvitor.elements.config.RequisitoCtx;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes under nationelements/, the layout both loaders expect inside the folder root they are
     * given.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), "nationelements/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void statusIsAggregatedBySumHighestOrOneAttribute() throws Exception {
        // The -3 counts as 0: MAIOR gives 7, and SOMA gives 5 + 7 + 0 + 2 + 0 + 1 = 15.
        int[] stats = {5, 7, -3, 2, 0, 1};
        // Mode text is trimmed and matched without regard to case.
        write("config.json", "{\"statMode\": \" maior \"}");
        NEConfig.load(folder.getRoot());
        assertEquals("MAIOR ATRIBUTO", NEConfig.rotuloModo());
        assertEquals(7, NEConfig.agregar(stats));
        File file = write("config.json", "{\"statMode\": \"con\"}");
        NEConfig.load(folder.getRoot());
        assertEquals("CON", NEConfig.rotuloModo());
        assertEquals(0, NEConfig.agregar(stats));
        // An unknown mode falls back to SOMA and is written back to the file, and an interval of 1
        // tick is raised to 5.
        write("config.json", "{\"statMode\": \"forca\", \"intervaloVerificacaoTicks\": 1}");
        NEConfig.load(folder.getRoot());
        assertEquals("STATUS TOTAL", NEConfig.rotuloModo());
        assertEquals(15, NEConfig.agregar(stats));
        assertEquals(5, NEConfig.intervaloVerificacaoTicks);
        assertTrue(read(file).contains("\"statMode\": \"SOMA\""));
    }

    @Test
    public void aBrokenConfigKeepsTheValuesAndTheFile() throws Exception {
        write("config.json", "{\"season\": 4}");
        NEConfig.load(folder.getRoot());
        // Unparsable text keeps the season 4 loaded earlier and leaves the file's bytes as they
        // were.
        File file = write("config.json", "{\"season\": 7,}x");
        NEConfig.load(folder.getRoot());
        assertEquals(4, NEConfig.season);
        assertEquals("{\"season\": 7,}x", read(file));
    }

    @Test
    public void requirementsNeedAllOrAnyOfTheirFields() {
        RequisitoCtx ctx = new RequisitoCtx();
        ctx.stats = new int[] {12, 0, 0, 5, 0, 0};
        ctx.tp = 50;
        // STR 12 meets its 10 but WIL 5 does not, so the default all-fields mode fails while
        // "qualquer", in lowercase, passes.
        ElementRequisito req = new ElementRequisito("STR", "10", "WIL", "10");
        assertFalse(req.atendido(ctx));
        req.modo = "qualquer";
        assertTrue(req.atendido(ctx));
        // A TP cost of 100 against 50 held fails even in QUALQUER mode.
        ElementRequisito custo = new ElementRequisito().comCusto(100, 0, true);
        custo.modo = "QUALQUER";
        assertFalse(custo.atendido(ctx));
        // An empty requirement passes even with a null context.
        assertTrue(new ElementRequisito().atendido(null));
        assertEquals(Arrays.asList("\u00a7a[X] \u00a7fSTR 10 \u00a78(12)", "\u00a7c[ ] \u00a77WIL 10 \u00a78(5)",
                "\u00a78(basta cumprir um)"), req.descrever(ctx));
    }

    @Test
    public void elementsJsonIsNormalisedAndABrokenFileKeepsTheRegistry() throws Exception {
        // "Fogo" and "fogo" collide after lowercasing and the entry without an id is dropped,
        // leaving two elements. Jutsus are sorted by requisito, -5 becomes 0, and the one without
        // a classe is dropped.
        write("elements.json", "{\"elementos\": ["
                + "{\"id\": \"Fogo\", \"jutsus\": ["
                + "{\"requisito\": 500, \"def\": {\"id\": \"b\", \"classe\": \"x.B\", \"dano\": 3}},"
                + "{\"requisito\": -5, \"def\": {\"id\": \"a\", \"classe\": \"x.A\"}},"
                + "{\"requisito\": 10, \"def\": {\"id\": \"sem_classe\"}}]},"
                + "{\"id\": \"fogo\"}, {\"id\": \"mokuton\"}, {\"nome\": \"sem id\"}]}");
        ElementsConfig.load(folder.getRoot());
        assertEquals(2, ElementsConfig.size());
        ElementDef fogo = ElementsConfig.get("FOGO");
        assertEquals("fogo", fogo.id);
        assertEquals(2, fogo.total());
        assertEquals("a", fogo.get(0).jutsuId());
        assertEquals(0, fogo.get(0).requisito);
        assertFalse(fogo.get(0).temRequisitos());
        // The tier at 500 is given quest 4216 although the JSON names none, and mokuton is
        // restricted without saying so.
        assertEquals(Arrays.asList(4216), fogo.get(1).requisitos.quests);
        assertFalse(fogo.isBloqueado());
        assertTrue(ElementsConfig.get("mokuton").isBloqueado());
        assertTrue(ElementsConfig.ownsJutsu("b") && !ElementsConfig.ownsJutsu("sem_classe"));
        // A truncated file leaves the two elements already loaded in place.
        write("elements.json", "{\"elementos\": [");
        ElementsConfig.load(folder.getRoot());
        assertEquals(2, ElementsConfig.size());
    }
}
