/*
 * Holds the client's copy of element progression in static volatile fields and answers GUI queries
 * about which elements are visible or unlocked, jutsu counts, caps and progress. The public
 * aplicar parses its comma-separated arguments into new sets and maps, swaps each field to point
 * at the new collection, and then hands the scalar values to the private aplicar. Because
 * collections are replaced rather than mutated, a reader holding an old reference keeps a
 * consistent snapshot. limpar puts every field back to its starting value, and contexto bundles
 * the stored values with player stats into a RequisitoCtx for requirement checks.
 */
package com.ixvitor.elements.client;

import com.ixvitor.elements.NEConfig;
import com.ixvitor.elements.config.ElementDef;
import com.ixvitor.elements.config.ElementsConfig;
import com.ixvitor.elements.config.RequisitoCtx;
import com.ixvitor.elements.integration.JRMCoreStats;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayer;

public final class NEClientData {
    private NEClientData() {
    }

    /**
     * An empty id means no primary element; temElemento and getElemento rely on this.
     */
    private static volatile String elementoId = "";
    private static volatile int liberados = 0;
    private static volatile int total = 0;
    private static volatile int status = 0;
    private static volatile int proximoRequisito = -1;
    private static volatile boolean podeEscolher = true;
    /**
     * Milliseconds timestamp written by the private aplicar when the unlocked count rises for the
     * same element; it stays 0 until the first such rise.
     */
    private static volatile long ultimoDesbloqueio = 0L;
    /**
     * One-shot flag: pedirAberturaDaGui sets it, and NEKeyHandler clears it through
     * consumirPedidoDeAbertura at the end of a client tick.
     */
    private static volatile boolean abrirGui = false;
    /**
     * While this is empty, getModoLabel falls back to the local config label.
     */
    private static volatile String modoServidor = "";

    public static void setModoServidor(String r) {
        modoServidor = r == null ? "" : r;
    }

    public static String getModoLabel() {
        // Reads the field into a local once, so the check and the return use the same reference
        // even if setModoServidor runs in between.
        String doServidor = modoServidor;
        if (doServidor != null && !doServidor.isEmpty()) {
            return doServidor;
        }
        return NEConfig.rotuloModo();
    }

    public static void pedirAberturaDaGui() {
        abrirGui = true;
    }

    /**
     * Clears the flag as it reports it, so one request opens the GUI on a single tick only.
     */
    public static boolean consumirPedidoDeAbertura() {
        if (!abrirGui) {
            return false;
        }
        abrirGui = false;
        return true;
    }

    /**
     * Element ids that make a blocked element both visible and unlocked; replaced as a whole by
     * aplicar.
     */
    private static volatile Set<String> extras = new HashSet<String>();

    /**
     * Element ids that make a blocked element unlocked, but not visible by themselves.
     */
    private static volatile Set<String> qualificados = new HashSet<String>();

    /**
     * Unblocked elements always show. A blocked one shows if it is the primary or secondary
     * element, is in extras, or has a requirement defined, so requirement-gated elements appear
     * before they unlock.
     */
    public static boolean visivel(ElementDef e) {
        if (e == null) {
            return false;
        }
        if (!e.isBloqueado()) {
            return true;
        }
        if (usa(e.id)) {
            return true;
        }
        if (extras.contains(e.id)) {
            return true;
        }
        return e.temRequisito();
    }

    /**
     * Same chain as visivel, except the last test is qualificados instead of temRequisito. A
     * blocked element with a requirement can therefore be visible but not unlocked.
     */
    public static boolean liberado(ElementDef e) {
        if (e == null) {
            return false;
        }
        if (!e.isBloqueado()) {
            return true;
        }
        if (usa(e.id)) {
            return true;
        }
        if (extras.contains(e.id)) {
            return true;
        }
        return qualificados.contains(e.id);
    }

    /**
     * Starts at 2 and limpar resets it to 2; aplicar overwrites it with the given cap.
     */
    private static volatile int tetoSecundario = 2;

    private static volatile long tp = 0L;

    public static int getTetoSecundario() {
        return tetoSecundario;
    }

    /**
     * Counts the element's jutsus whose ids are in jutsusLiberados. A jutsu id listed twice in
     * e.jutsus is counted twice.
     */
    public static int liberadosDe(ElementDef e) {
        if (e == null) {
            return 0;
        }
        int n = 0;
        for (int i = 0; i < e.jutsus.size(); i++) {
            if (jutsuLiberado(e.jutsus.get(i).jutsuId())) {
                n++;
            }
        }
        return n;
    }

    public static int tetoDe(ElementDef e) {
        if (e == null) {
            return 0;
        }
        // Only the secondary element is capped. For example, a total of 6 with a cap of 2 gives 2,
        // and a total of 1 gives 1. Every other element gets its full total.
        if (e.id.equals(elementoSecundarioId)) {
            return Math.min(e.total(), tetoSecundario);
        }
        return e.total();
    }

    public static int totalVisiveis() {
        List<ElementDef> todos = ElementsConfig.all();
        int n = 0;
        for (int i = 0; i < todos.size(); i++) {
            if (visivel(todos.get(i))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Starts at -1.0, and limpar returns it there.
     */
    private static volatile double dinheiro = -1.0D;

    private static volatile Set<Integer> questsFeitas = new HashSet<Integer>();

    private static volatile Set<String> jutsusLiberados = new HashSet<String>();

    /**
     * Jutsu id mapped to a use count; usosDe returns 0 for ids that are absent.
     */
    private static volatile Map<String, Integer> usosPorJutsu = new HashMap<String, Integer>();

    public static int usosDe(String jutsuId) {
        Integer u = usosPorJutsu.get(jutsuId);
        return u == null ? 0 : u.intValue();
    }

    private static volatile String elementoSecundarioId = "";

    private static volatile boolean podeSegundo = false;

    public static boolean temSecundario() {
        return elementoSecundarioId != null && !elementoSecundarioId.isEmpty();
    }

    public static String getSecundarioId() {
        return elementoSecundarioId;
    }

    public static ElementDef getSecundario() {
        return temSecundario() ? ElementsConfig.get(elementoSecundarioId) : null;
    }

    public static boolean podeEscolherSegundo() {
        return podeSegundo;
    }

    public static boolean usa(String elementId) {
        // A null id never matches, even though both stored ids are never null.
        if (elementId == null) {
            return false;
        }
        return elementId.equals(elementoId) || elementId.equals(elementoSecundarioId);
    }

    public static boolean jutsuLiberado(String jutsuId) {
        return jutsuId != null && jutsusLiberados.contains(jutsuId);
    }

    /**
     * Every comma-separated argument is parsed into a new collection before any field is assigned.
     * extras, qualificados and the unlocked jutsus go through separar. Quests become integers, and
     * uses become id:count pairs. The scalar fields are set last, through the private overload.
     */
    public static void aplicar(String elementId, int libs, int tot, int st, int proximoReq, boolean pode, String extrasCsv, String qualificadosCsv, long tp_, double dinheiro_, String questsCsv, String liberadosCsv, String usosCsv, String secundarioId, boolean podeSegundo_, int tetoSecundario_) {
        extras = separar(extrasCsv);
        qualificados = separar(qualificadosCsv);
        tp = tp_;
        dinheiro = dinheiro_;
        Set<Integer> qf = new HashSet<Integer>();
        if (questsCsv != null && !questsCsv.isEmpty()) {
            // Each piece is trimmed before parsing, and pieces that are not numbers are skipped
            // silently. For example, " 4,x,7" gives {4, 7}.
            String[] qp = questsCsv.split(",");
            int k = 0;
            while (k < qp.length) {
                try {
                    qf.add(Integer.parseInt(qp[k].trim()));
                } catch (NumberFormatException e) {
                }
                k++;
            }
        }
        questsFeitas = qf;
        jutsusLiberados = separar(liberadosCsv);
        Map<String, Integer> usos = new HashMap<String, Integer>();
        if (usosCsv != null && !usosCsv.isEmpty()) {
            String[] up = usosCsv.split(",");
            int k = 0;
            while (k < up.length) {
                // Splits at the last colon, so an id that contains colons stays whole: "a:b:3"
                // gives key "a:b" and count 3. Entries with no colon, or with the colon first, are
                // dropped. Neither part is trimmed, so "a: 3" fails to parse and is skipped.
                int colon = up[k].lastIndexOf(':');
                if (colon > 0) {
                    try {
                        usos.put(up[k].substring(0, colon), Integer.parseInt(up[k].substring(colon + 1)));
                    } catch (NumberFormatException e) {
                    }
                }
                k++;
            }
        }
        // The map is assigned only once it is complete, so readers never see it half filled.
        usosPorJutsu = usos;
        elementoSecundarioId = secundarioId == null ? "" : secundarioId;
        podeSegundo = podeSegundo_;
        tetoSecundario = tetoSecundario_;
        // The scalar update compares the new count against the old liberados before overwriting
        // it.
        aplicar(elementId, libs, tot, st, proximoReq, pode);
    }

    /**
     * The context receives the current questsFeitas reference; since aplicar replaces that set
     * instead of changing it, the context keeps the quests as they were at this call.
     */
    public static RequisitoCtx contexto(EntityPlayer player) {
        RequisitoCtx ctx = new RequisitoCtx();
        ctx.player = player;
        ctx.stats = JRMCoreStats.getClientStats();
        ctx.statusTotal = status;
        ctx.tp = tp;
        ctx.dinheiro = dinheiro;
        ctx.questsFeitas = questsFeitas;
        return ctx;
    }

    public static long getTp() {
        return tp;
    }

    public static double getDinheiro() {
        return dinheiro;
    }

    /**
     * Always returns a new set: null or empty input gives an empty set, and entries are trimmed
     * with blanks dropped. For example, "a, ,b" gives {a, b}.
     */
    private static Set<String> separar(String csv) {
        Set<String> r = new HashSet<String>();
        if (csv == null || csv.isEmpty()) {
            return r;
        }
        String[] partes = csv.split(",");
        int i = 0;
        while (i < partes.length) {
            String s = partes[i].trim();
            if (!s.isEmpty()) {
                r.add(s);
            }
            i++;
        }
        return r;
    }

    private static void aplicar(String elementId, int libs, int tot, int st, int proximoReq, boolean pode) {
        if (libs > liberados && elementId != null && elementId.equals(elementoId)) {
            ultimoDesbloqueio = System.currentTimeMillis();
        }
        elementoId = elementId == null ? "" : elementId;
        liberados = libs;
        total = tot;
        status = st;
        proximoRequisito = proximoReq;
        podeEscolher = pode;
    }

    /**
     * Called by NEKeyHandler on disconnect, so state from one server does not carry into the next.
     */
    public static void limpar() {
        elementoId = "";
        liberados = 0;
        total = 0;
        status = 0;
        proximoRequisito = -1;
        podeEscolher = true;
        ultimoDesbloqueio = 0L;
        modoServidor = "";
        extras = new HashSet<String>();
        qualificados = new HashSet<String>();
        tp = 0L;
        dinheiro = -1.0D;
        questsFeitas = new HashSet<Integer>();
        jutsusLiberados = new HashSet<String>();
        usosPorJutsu = new HashMap<String, Integer>();
        elementoSecundarioId = "";
        podeSegundo = false;
        tetoSecundario = 2;
    }

    public static boolean temElemento() {
        return elementoId != null && !elementoId.isEmpty();
    }

    public static String getElementoId() {
        return elementoId;
    }

    public static ElementDef getElemento() {
        return temElemento() ? ElementsConfig.get(elementoId) : null;
    }

    public static int getLiberados() {
        // Prefers the size of the unlocked-jutsu set whenever it is non-empty, and otherwise falls
        // back to the raw count passed to aplicar.
        if (!jutsusLiberados.isEmpty()) {
            return jutsusLiberados.size();
        }
        return liberados;
    }

    public static int getTotal() {
        ElementDef e = getElemento();
        // Uses the definition's total when the id resolves, and the stored total otherwise.
        return e != null ? e.total() : total;
    }

    public static int getStatus() {
        return status;
    }

    public static int getProximoRequisito() {
        return proximoRequisito;
    }

    public static boolean podeEscolher() {
        return podeEscolher;
    }

    public static long getUltimoDesbloqueio() {
        return ultimoDesbloqueio;
    }

    /**
     * Gives the fraction of the way from the highest requirement already reached to the next one.
     * For example, with requirements 0, 100 and 250, status 160, and a next requirement of 250,
     * anterior is 100 and span is 150, so the result is 60/150 = 0.4.
     */
    public static float progressoParaProximo() {
        ElementDef e = getElemento();
        if (e == null) {
            return 0f;
        }
        int prox = e.proximoRequisito(status);
        // A negative next requirement is treated as complete.
        if (prox < 0) {
            return 1f;
        }
        // anterior starts at 0, so requirements at or below 0 never raise it.
        int anterior = 0;
        int i = 0;
        while (i < e.jutsus.size()) {
            int r = e.jutsus.get(i).requisito;
            if (r <= status && r > anterior) {
                anterior = r;
            }
            i++;
        }
        int span = prox - anterior;
        // Guards the division when the next requirement is not above anterior.
        if (span <= 0) {
            return 1f;
        }
        float f = (status - anterior) / (float) span;
        // Clamps to 0..1 in case status lies outside the span.
        if (f < 0f) {
            return 0f;
        }
        if (f > 1f) {
            return 1f;
        }
        return f;
    }
}
