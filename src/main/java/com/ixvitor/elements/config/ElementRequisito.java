/*
 * Describes one requirement block and checks it against a RequisitoCtx snapshot of the player.
 * Fields are set through the chained com* builders or left at their defaults, and a block with
 * nothing set means no requirement. atendido evaluates each set field in a fixed order (status
 * total, six attributes, TP, money, quests, items) in AND or OR mode. descrever renders the same
 * checks as coloured checklist lines, and resumo gives a one-line summary. All three read
 * attribute minimums through a cache built on first use, so atributos must be final before any of
 * them runs.
 */
package com.ixvitor.elements.config;

import com.ixvitor.elements.integration.CustomNpcQuests;
import com.ixvitor.elements.progress.ProgressionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bloco de requisito de um jutsu. So sao avaliados campos PREENCHIDOS; o
 * bloco vazio significa "sem exigencia".
 *
 * Atributos: STR/DEX/CON/WIL/MND/SPI (> 0 vale o minimo; 0 ou ausente nao
 * exige).
 */
public class ElementRequisito {

    /** "TODOS" (AND) ou "QUALQUER" (OR). */
    public String modo = "TODOS";

    /** Soma dos 6 atributos. 0 = nao exige. */
    public int statusTotal;

    /** Atributos por nome; ausente/0 = nao exige. */
    public Map<String, Integer> atributos = new LinkedHashMap<String, Integer>();

    /**
     * Minimums for TP and money; zero or negative means not required, since every check tests for
     * a value above zero.
     */
    public long tp;
    public long dinheiro;

    /** Se tp/dinheiro/itens serao GASTOS ao aprender o degrau. */
    public boolean consumir;

    /** IDs de missoes do CustomNPCs exigidas pelo degrau. [] = nao exige. */
    public List<Integer> quests = new ArrayList<Integer>();

    /** Itens exigidos / consumidos pelo degrau. [] = nao exige. */
    public List<String> itens = new ArrayList<String>();

    /**
     * With all defaults the block is empty, so vazio() is true and atendido always passes.
     */
    public ElementRequisito() {
    }

    /** Atalho: {@code new ElementRequisito("STR","15","WIL","10")}. */
    public ElementRequisito(String... pares) {
        // Reads name/value pairs; a trailing unpaired name is dropped, so ("STR","15","WIL")
        // yields only STR 15. A non-numeric value makes parseInt throw. Names are stored as given
        // and only resolved by indiceDe later.
        for (int i = 0; i + 1 < pares.length; i += 2) {
            atributos.put(pares[i], Integer.parseInt(pares[i + 1]));
        }
    }

    public ElementRequisito comStatusTotal(int v) {
        statusTotal = v;
        return this;
    }

    /**
     * consumir only has an effect through temCusto; with it false, tp and dinheiro are minimums
     * that are checked but not spent.
     */
    public ElementRequisito comCusto(long tp, long dinheiro, boolean consumir) {
        this.tp = tp;
        this.dinheiro = dinheiro;
        this.consumir = consumir;
        return this;
    }

    /** Exige missao. */
    public ElementRequisito comQuest(int qid) {
        quests.add(Integer.valueOf(qid));
        return this;
    }

    /** Nao exige nada. */
    public boolean vazio() {
        // Ignores modo and consumir, and treats negative numbers as unset, so a block holding only
        // tp = -5 counts as empty.
        return statusTotal <= 0 && tp <= 0 && dinheiro <= 0
                && (atributos == null || atributos.isEmpty())
                && (quests == null || quests.isEmpty())
                && (itens == null || itens.isEmpty());
    }

    /** Tem algo a consumir ao aprender o degrau. */
    public boolean temCusto() {
        // Quests and attribute minimums are never spent. consumir set with no positive TP, money
        // or item entry still gives false.
        return consumir && (tp > 0 || dinheiro > 0
                || (itens != null && !itens.isEmpty()));
    }

    private boolean qualquer() {
        return modo != null && modo.trim().equalsIgnoreCase("QUALQUER");
    }

    // ----- resolucao de nomes (cache, montado 1 vez) -----

    private transient int[] cache;

    /**
     * Builds a 6-slot array indexed as in indiceDe. Unknown names and null values are skipped.
     * Aliases share a slot, and the entry iterated last wins: {"INT":8,"MND":5} gives slot 4 = 5.
     * Because the result is cached, edits to atributos after the first call are not seen.
     */
    private int[] minimos() {
        if (cache != null) return cache;
        int[] m = new int[6];
        if (atributos != null) {
            for (Map.Entry<String, Integer> e : atributos.entrySet()) {
                int i = indiceDe(e.getKey());
                if (i >= 0 && e.getValue() != null) m[i] = e.getValue().intValue();
            }
        }
        cache = m;
        return m;
    }

    /** Indice do atributo: 0 STR, 1 DEX, 2 CON, 3 WIL, 4 MND, 5 SPI. -1 = desconhecido. */
    public static int indiceDe(String nome) {
        if (nome == null) return -1;
        String n = nome.trim().toUpperCase();
        if (n.equals("STR")) return 0;
        if (n.equals("DEX")) return 1;
        if (n.equals("CON") || n.equals("CNS")) return 2;
        if (n.equals("WIL")) return 3;
        if (n.equals("MND") || n.equals("INT")) return 4;
        if (n.equals("SPI") || n.equals("CNC")) return 5;
        return -1;
    }

    /**
     * Position matches the index returned by indiceDe, so NOMES[i] labels slot i of minimos().
     */
    public static final String[] NOMES = { "STR", "DEX", "CON", "WIL", "MND", "SPI" };

    /**
     * O jogador atende este requisito? Cada campo so vale se preenchido; em
     * TODOS todos precisam bater, em QUALQUER basta um. Se nenhum campo foi
     * avaliado, retorna true.
     */
    public boolean atendido(RequisitoCtx c) {
        // An empty block passes before c is examined, so even a null context is accepted.
        if (vazio()) return true;
        if (c == null) return false;
        boolean qualquer = qualquer();
        boolean algum = false;

        // Status total
        if (statusTotal > 0) {
            algum = true;
            boolean ok = c.statusTotal >= statusTotal;
            if (qualquer && ok) return true;
            if (!qualquer && !ok) return false;
        }

        // Atributos
        int[] mins = minimos();
        for (int i = 0; i < 6; i++) {
            if (mins[i] <= 0) continue;
            algum = true;
            // A missing stats array, or one too short for this slot, counts as not meeting the
            // minimum.
            boolean ok = c.stats != null && c.stats.length > i && c.stats[i] >= mins[i];
            if (qualquer && ok) return true;
            if (!qualquer && !ok) return false;
        }

        // TP
        if (tp > 0) {
            algum = true;
            boolean ok = c.tp >= tp;
            if (qualquer && ok) return true;
            if (!qualquer && !ok) return false;
        }

        // Dinheiro (economia off = ignorado)
        if (dinheiro > 0 && c.dinheiro >= 0) {
            algum = true;
            boolean ok = c.dinheiro >= dinheiro;
            if (qualquer && ok) return true;
            if (!qualquer && !ok) return false;
        }

        // Missoes do CustomNPCs (so quando a integracao esta viva)
        if (quests != null && !quests.isEmpty()
                && CustomNpcQuests.disponivel()) {
            for (int i = 0; i < quests.size(); i++) {
                Integer qid = quests.get(i);
                if (qid == null) continue;
                algum = true;
                boolean ok = c.concluiuQuest(qid);
                if (qualquer && ok) return true;
                if (!qualquer && !ok) return false;
            }
        }

        // Itens
        if (itens != null && !itens.isEmpty()) {
            for (int i = 0; i < itens.size(); i++) {
                String s = itens.get(i);
                if (s == null || s.isEmpty()) continue;
                algum = true;
                // Each item string gives both the item counted by contarItem and the amount
                // required, taken by RequisitoCtx.quantidadeDe from the same string.
                boolean ok = c.contarItem(s) >= RequisitoCtx.quantidadeDe(s);
                if (qualquer && ok) return true;
                if (!qualquer && !ok) return false;
            }
        }

        return !qualquer || !algum;
    }

    /**
     * A checklist do que o jogador ainda falta/atende, para a tela. Cada linha
     * comeca com o marcador verde ("[X] ") ou vermelho ("[ ] "); {@code c} null
     * so lista as exigencias (todas nao cumpridas).
     */
    public List<String> descrever(RequisitoCtx c) {
        // Lines follow the same field order as atendido. A null c marks every line unmet and omits
        // current values.
        List<String> out = new ArrayList<String>();
        int[] mins = minimos();
        if (statusTotal > 0) {
            boolean ok = c != null && c.statusTotal >= statusTotal;
            out.add(marcador(ok) + "Status total " + ProgressionManager.num(statusTotal)
                    + atual(c == null ? null : ProgressionManager.num(c.statusTotal)));
        }
        for (int i = 0; i < 6; i++) {
            if (mins[i] <= 0) continue;
            boolean ok = c != null && c.stats != null && c.stats.length > i
                    && c.stats[i] >= mins[i];
            String cur = (c != null && c.stats != null && c.stats.length > i)
                    ? ProgressionManager.num(c.stats[i]) : null;
            out.add(marcador(ok) + NOMES[i] + " " + ProgressionManager.num(mins[i]) + atual(cur));
        }
        if (tp > 0) {
            boolean ok = c != null && c.tp >= tp;
            out.add(marcador(ok) + "TP " + ProgressionManager.num(tp)
                    + atual(c == null ? null : ProgressionManager.num(c.tp))
                    + (consumir ? " \u00a78(gasto)" : ""));
        }
        if (dinheiro > 0) {
            // With the economy off, the line gets a grey "[-]" instead of a pass/fail marker,
            // matching atendido skipping it.
            if (c != null && c.dinheiro < 0) {
                out.add("\u00a78[-] Dinheiro " + ProgressionManager.num(dinheiro) + " \u00a78(sem economia)");
            } else {
                boolean ok = c != null && c.dinheiro >= dinheiro;
                out.add(marcador(ok) + "$ " + ProgressionManager.num(dinheiro)
                        + atual(c == null ? null : ProgressionManager.num((long) c.dinheiro))
                        + (consumir ? " \u00a78(gasto)" : ""));
            }
        }
        if (quests != null) {
            for (int i = 0; i < quests.size(); i++) {
                Integer qid = quests.get(i);
                if (qid == null) continue;
                // Without the integration the quest is listed by id in grey, since atendido
                // ignores it.
                if (!CustomNpcQuests.disponivel()) {
                    out.add("\u00a78[-] Missao #" + qid + " \u00a78(CustomNPC ausente)");
                } else {
                    boolean ok = c != null && c.concluiuQuest(qid);
                    out.add(marcador(ok) + "Missao: "
                            + CustomNpcQuests.nome(qid.intValue()));
                }
            }
        }
        if (itens != null) {
            for (int i = 0; i < itens.size(); i++) {
                String s = itens.get(i);
                if (s == null || s.isEmpty()) continue;
                int q = RequisitoCtx.quantidadeDe(s);
                // With no context the owned count is 0, so the line is red unless the required
                // amount is 0 or less.
                int tem = c == null ? 0 : c.contarItem(s);
                out.add(marcador(tem >= q) + RequisitoCtx.nomeDe(s) + " x" + q
                        + atual(String.valueOf(tem)));
            }
        }
        // The OR hint is added only when there are lines; a block with nothing to list shows "Sem
        // requisito.".
        if (out.isEmpty()) out.add("\u00a77Sem requisito.");
        else if (qualquer()) out.add("\u00a78(basta cumprir um)");
        return out;
    }

    private static String atual(String valor) {
        // A null value yields no suffix, so lines built for a null context show only the
        // requirement.
        return valor == null ? "" : " \u00a78(" + valor + ")";
    }

    private static String marcador(boolean ok) {
        // Uses section-sign colour codes: green "[X] " followed by white text, or red "[ ] "
        // followed by grey text.
        return ok ? "\u00a7a[X] \u00a7f" : "\u00a7c[ ] \u00a77";
    }

    /** Resumo curto tipo "STR 15 + WIL 10 + $500". */
    public String resumo() {
        // The separator goes only between parts, so an empty block returns "". Quests and items
        // appear as counts, not names.
        StringBuilder sb = new StringBuilder();
        String sep = qualquer() ? " ou " : " + ";
        int[] mins = minimos();
        if (statusTotal > 0) {
            sb.append("Total ").append(curto(statusTotal));
        }
        for (int i = 0; i < 6; i++) {
            if (mins[i] <= 0) continue;
            if (sb.length() > 0) sb.append(sep);
            sb.append(NOMES[i]).append(' ').append(curto(mins[i]));
        }
        if (tp > 0) {
            if (sb.length() > 0) sb.append(sep);
            sb.append("TP ").append(curto(tp));
        }
        if (dinheiro > 0) {
            if (sb.length() > 0) sb.append(sep);
            sb.append('$').append(curto(dinheiro));
        }
        if (quests != null && !quests.isEmpty()) {
            if (sb.length() > 0) sb.append(sep);
            sb.append(quests.size() == 1 ? "1 missao" : quests.size() + " missoes");
        }
        if (itens != null && !itens.isEmpty()) {
            if (sb.length() > 0) sb.append(sep);
            sb.append(itens.size() == 1 ? "1 item" : itens.size() + " itens");
        }
        return sb.toString();
    }

    /** Versao abreviada "k/M/B". */
    public static String curto(long v) {
        // Integer division truncates: 1500 gives "1k" and 2_500_000 gives "2M". Values below 1000,
        // including negatives, are printed unchanged.
        if (v >= 1_000_000_000L) return (v / 1_000_000_000L) + "B";
        if (v >= 1_000_000L) return (v / 1_000_000L) + "M";
        if (v >= 1_000L) return (v / 1_000L) + "k";
        return String.valueOf(v);
    }

    /** Acumula as missoes referenciadas por este bloco. */
    public void coletarQuests(Collection<Integer> out) {
        // Skips null ids. Whether duplicates collapse depends on the collection passed in.
        if (quests == null) return;
        for (int i = 0; i < quests.size(); i++) {
            Integer q = quests.get(i);
            if (q != null) out.add(q);
        }
    }
}
