package com.ixvitor.elements.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvitor.elements.NELog;
import com.ixvitor.elements.combat.ElementalCombat;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Carregador/indexador dos elementos (raiz elements.json). Ao primeiro run
 * escreve {@link DefaultElements#build()}. Le UTF-8, usa um unico GSON e
 * troca os indices via swap de referencia (volatile).
 */
public final class ElementsConfig {

    private ElementsConfig() {}

    public static final String FILE_NAME = "elements.json";

    /** Um unico GSON. */
    private static final Gson GSON = new Gson();
    private static final Gson PRETTY = new GsonBuilder().setPrettyPrinting()
            .disableHtmlEscaping().create();

    /** id -> ElementDef, preservando a ORDEM do JSON. */
    private static volatile Map<String, ElementDef> byId = new LinkedHashMap<String, ElementDef>();
    /**
     * Indexes are replaced by new objects and never mutated after assignment. Each one is complete
     * before a reader can reach it.
     */
    private static volatile List<ElementDef> ordered = new ArrayList<ElementDef>();
    /** Conjunto plano de todos os jutsuIds de todos os elementos. */
    private static volatile Set<String> allJutsuIds = new HashSet<String>();
    /** IDs de missao referenciados por qualquer degrau/requisito. */
    private static volatile Set<Integer> questIds = new HashSet<Integer>();
    private static volatile String rawJson = null;

    /** Padrao de fabrica de "bloqueado", por id - usado pra um elements.json
     *  antigo (sem o campo) ganhar o recorte padrao em vez de abrir tudo. */
    private static Map<String, Boolean> padroesBloqueio;

    private static boolean bloqueadoPorPadrao(String id) {
        // Built lazily from a fresh DefaultElements.build() on first use and kept for the life of
        // the class.
        if (padroesBloqueio == null) {
            Map<String, Boolean> m = new LinkedHashMap<String, Boolean>();
            List<ElementDef> def = DefaultElements.build();
            for (int i = 0; i < def.size(); i++) {
                ElementDef e = def.get(i);
                m.put(e.id, Boolean.valueOf(e.isBloqueado()));
            }
            padroesBloqueio = m;
        }
        Boolean b = padroesBloqueio.get(id);
        return b != null && b.booleanValue();
    }

    /** Formulas de dano padrao por jutsu id, lidas de {@link DefaultElements}.
     *  Preenchem jutsus de um elements.json que nao traz {@code danoFormula}. */
    private static Map<String, String> formulasPadrao;

    private static String formulaPadraoDe(String jutsuId) {
        if (formulasPadrao == null) {
            Map<String, String> m = new LinkedHashMap<String, String>();
            List<ElementDef> def = DefaultElements.build();
            for (int i = 0; i < def.size(); i++) {
                List<ElementJutsu> js = def.get(i).jutsus;
                for (int j = 0; j < js.size(); j++) {
                    JutsuSpec s = js.get(j).def;
                    if (s != null && s.id != null && s.danoFormula != null)
                        m.put(s.id, s.danoFormula);
                }
            }
            formulasPadrao = m;
        }
        return formulasPadrao.get(jutsuId);
    }

    /** Pai usado APENAS para leitura/escrita do JSON raiz "{elementos:[...]}". */
    public static class Container {
        public int versao = 1;
        public List<ElementDef> elementos = new ArrayList<ElementDef>();
    }

    /** Carrega ({@code <config>/nationelements/elements.json}); cria o padrao se ausente.
     *  Em falha de leitura, recai nos elementos padrao embutidos. */
    public static void load(File configDir) {
        File dir = new File(configDir, "nationelements");
        File file = new File(dir, FILE_NAME);

        if (!file.exists()) {
            // If writing fails, the following read throws and the catch falls back to the built-in
            // defaults.
            writeDefault(file);
        }

        Reader r = null;
        try {
            r = new InputStreamReader(new FileInputStream(file), "UTF-8");
            StringBuilder sb = new StringBuilder(8192);
            char[] buf = new char[4096];
            int n;
            while ((n = r.read(buf)) > 0) sb.append(buf, 0, n);
            // If loadFromJson rejects the text, the previous registry stays. On the first load that
            // registry is empty, so the catch below falls back to the defaults.
            if (!loadFromJson(sb.toString()) && ordered.isEmpty())
                throw new IOException("elements.json invalido");
            NELog.info("elements.json carregado (" + ordered.size()
                    + " elementos, " + allJutsuIds.size() + " jutsus).");
        } catch (Exception ex) {
            // Fail-soft: nao derruba o MC. Registry recai nos padroes embutidos.
            NELog.error("Falha ao ler " + file.getPath()
                    + " - usando os elementos padrao.", ex);
            applyList(DefaultElements.build());
            // The raw JSON then reflects the defaults in use, not the unreadable file.
            rawJson = PRETTY.toJson(asContainer());
        } finally {
            close(r);
        }
    }

    /**
     * Aplica um JSON de elementos. Se invalido, mantem o registro anterior e
     * avisa. Retorna true se aplicou.
     */
    public static boolean loadFromJson(String json) {
        if (json == null || json.isEmpty()) return false;
        try {
            Container c = GSON.fromJson(json, Container.class);
            if (c == null || c.elementos == null || c.elementos.isEmpty()) {
                NELog.warn("elements.json vazio ou invalido - mantendo o registro anterior.");
                return false;
            }
            applyList(c.elementos);
            // Keeps the exact input text, not a re-serialization, so getRawJson does not show the
            // normalizations that applyList made.
            rawJson = json;
            return true;
        } catch (Exception ex) {
            NELog.error("JSON de elementos invalido.", ex);
            return false;
        }
    }

    /** Normaliza + indexa em mapas/listas novos (e troca as referencias). */
    private static void applyList(List<ElementDef> list) {
        // Mutates the given ElementDef objects in place: ids are lowercased, missing fields are
        // filled and jutsus are filtered and sorted.
        Map<String, ElementDef> map = new LinkedHashMap<String, ElementDef>();
        List<ElementDef> ord = new ArrayList<ElementDef>(list.size());
        Set<String> flat = new HashSet<String>();
        int bloqueadoFill = 0, reqFill = 0, formulaFill = 0;
        Set<Integer> quests = new HashSet<Integer>();

        for (int ei = 0; ei < list.size(); ei++) {
            ElementDef e = list.get(ei);
            if (e == null || e.id == null || e.id.isEmpty()) {
                NELog.warn("Elemento sem 'id' ignorado (indice " + ei + ").");
                continue;
            }
            String id = e.id.toLowerCase();
            e.id = id;
            // Duplicates are detected after lowercasing, so "Fogo" and "fogo" clash. The first one
            // in list order wins.
            if (map.containsKey(id)) {
                NELog.warn("Elemento duplicado ignorado: " + id);
                continue;
            }
            if (e.desbloqueio != null) e.desbloqueio.coletarQuests(quests);
            if (e.bloqueado == null) {
                // Elemento sem o "bloqueado" no JSON herda o padrao de fabrica.
                e.bloqueado = Boolean.valueOf(bloqueadoPorPadrao(id));
                if (e.bloqueado.booleanValue()) bloqueadoFill++;
            }
            if (e.jutsus == null) e.jutsus = new ArrayList<ElementJutsu>();

            // Limpa jutsus invalidos e ordena por requisito.
            for (int j = e.jutsus.size() - 1; j >= 0; j--) {
                ElementJutsu ej = e.jutsus.get(j);
                if (ej == null || !ej.isValid()) {
                    NELog.warn("Jutsu invalido removido do elemento '" + id
                            + "' (indice " + j + ").");
                    e.jutsus.remove(j);
                } else if (ej.requisito < 0) {
                    // Negative requisito values are clamped to 0 before sorting.
                    ej.requisito = 0;
                }
            }
            // Collections.sort is stable, so jutsus with equal requisito keep their JSON order.
            Collections.sort(e.jutsus, REQ_ORDER);
            for (int j = 0; j < e.jutsus.size(); j++) {
                flat.add(e.jutsus.get(j).jutsuId());

                // Degrau sem bloco de requisitos recebe a missao padrao do indice.
                ElementJutsu ej = e.jutsus.get(j);
                // Uses the position after sorting. Only a missing block is filled; an explicit
                // empty requisitos block is kept as "no requirement".
                if (ej.requisitos == null && j < DefaultElements.QUESTS.length
                        && DefaultElements.QUESTS[j] > 0) {
                    ej.requisitos = new ElementRequisito().comQuest(DefaultElements.QUESTS[j]);
                    reqFill++;
                }
                // Runs after the default fill so filled-in quests are also collected.
                if (ej.temRequisitos()) ej.requisitos.coletarQuests(quests);

                // Jutsu com dano mas sem formula recebe a formula padrao do codigo.
                if (ej.def != null && ej.def.dano > 0f
                        && (ej.def.danoFormula == null || ej.def.danoFormula.isEmpty())) {
                    // The default is looked up by the jutsu's own id. Jutsus with zero damage
                    // never get one.
                    String fp = formulaPadraoDe(ej.def.id);
                    if (fp != null) { ej.def.danoFormula = fp; formulaFill++; }
                }
            }

            map.put(id, e);
            ord.add(e);
        }

        if (formulaFill > 0) {
            NELog.info(formulaFill + " jutsu(s) receberam a formula de dano padrao "
                    + "(o elements.json e anterior ao campo danoFormula).");
        }
        if (reqFill > 0) {
            NELog.info(reqFill + " degrau(s) de jutsu receberam a missao padrao "
                    + "(o elements.json e anterior ao campo requisitos).");
        }

        if (bloqueadoFill > 0) {
            NELog.info(bloqueadoFill + " elemento(s) marcados como restritos pelo "
                    + "padrao do mod (o elements.json e anterior ao campo 'bloqueado'). "
                    + "Para mudar, defina \"bloqueado\": true/false neles.");
        }

        byId = map;
        ordered = ord;
        allJutsuIds = flat;
        questIds = quests;

        // Reconstroi o indice do combate sobre o registro novo.
        ElementalCombat.reindexar();
    }

    private static final Comparator<ElementJutsu> REQ_ORDER = new Comparator<ElementJutsu>() {
        @Override
        public int compare(ElementJutsu a, ElementJutsu b) {
            // Sorts ascending by comparing rather than subtracting, so extreme values cannot
            // overflow.
            return a.requisito < b.requisito ? -1 : (a.requisito > b.requisito ? 1 : 0);
        }
    };

    private static Container asContainer() {
        Container c = new Container();
        // Copies the list so serialization works on a fixed snapshot.
        c.elementos = new ArrayList<ElementDef>(ordered);
        return c;
    }

    /** Grava o padrao - fail-soft (no-op com aviso em falha). */
    private static void writeDefault(File file) {
        Writer w = null;
        try {
            File parent = file.getParentFile();
            // A mkdirs failure only warns. The stream constructor then throws, and the catch
            // handles it.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                NELog.warn("Nao foi possivel criar a pasta " + parent.getPath());
            }
            Container c = new Container();
            c.elementos = DefaultElements.build();
            w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            w.write(PRETTY.toJson(c));
            NELog.info("elements.json padrao criado em " + file.getPath());
        } catch (Exception ex) {
            NELog.error("Nao foi possivel escrever o elements.json padrao.", ex);
        } finally {
            close(w);
        }
    }

    private static void close(Closeable c) {
        if (c == null) return;
        try { c.close(); } catch (Exception ignored) {}
    }

    // ---- consultas ----

    public static ElementDef get(String id) {
        // Lookup ignores case because applyList stores ids lowercased.
        return id == null ? null : byId.get(id.toLowerCase());
    }

    public static List<ElementDef> all() {
        // Returns the registry list itself, not a copy, so changes by the caller affect the
        // registry.
        return ordered;
    }

    public static int size() {
        return ordered.size();
    }

    public static boolean isLoaded() {
        return !ordered.isEmpty();
    }

    public static Set<String> allJutsuIds() {
        return allJutsuIds;
    }

    /** Ids das missoes que a config referencia (requisitos dos elementos e jutsus).
     *  Valido apos o load. */
    public static Set<Integer> questsReferenciadas() {
        return questIds;
    }

    /** Qual elemento possui este jutsuId. */
    public static String elementoDoJutsu(String jutsuId) {
        if (jutsuId == null) return null;
        // A local copy keeps the whole loop on one registry even if a reload swaps it. If two
        // elements list the same jutsuId, the first one in JSON order is returned.
        List<ElementDef> ordered = ElementsConfig.ordered;
        for (int i = 0; i < ordered.size(); i++) {
            ElementDef e = ordered.get(i);
            for (int j = 0; j < e.jutsus.size(); j++) {
                if (jutsuId.equals(e.jutsus.get(j).jutsuId())) return e.id;
            }
        }
        return null;
    }

    public static boolean ownsJutsu(String jutsuId) {
        // Exact, case-sensitive match on the jutsuId.
        return jutsuId != null && allJutsuIds.contains(jutsuId);
    }

    /** JSON cru do registro atual. */
    public static String getRawJson() {
        // Before any successful load, this serializes whatever is currently indexed.
        if (rawJson == null) rawJson = PRETTY.toJson(asContainer());
        return rawJson;
    }
}
