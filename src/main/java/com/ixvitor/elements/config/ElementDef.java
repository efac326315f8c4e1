package com.ixvitor.elements.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuracao estatica de um elemento.
 * Define identidade visual, o ciclo de vantagem elemental e a tabela
 * de jutsus.
 */
public class ElementDef {

    /** Identificador unico e estavel (ex.: "katon"). */
    public String id;

    /** Nome curto exibido ao jogador (ex.: "Katon"). */
    public String nome;

    /** Subtitulo (ex.: "Elemento Fogo"). */
    public String subtitulo;

    /** Descricao curta do elemento. */
    public String descricao;

    /** Cor hex 0xRRGGBB (ex.: "#FF5A2D" ou "FF5A2D"). */
    public String cor;

    /** Icone principal (caminho crow:). */
    public String icone;

    /**
     * Ciclo de vantagem elemental: ids dos elementos contra os quais
     * este e forte. Ex.: katon -> [fuuton].
     */
    public List<String> forteContra = new ArrayList<String>();

    /** Requisito pra desbloquear o elemento (null = sem requisito),
     *  incluindo o custo opcional do desbloqueio. */
    public ElementRequisito desbloqueio;

    /** Tabela ordenada (crescente por requisito) dos jutsus, do menor ao maior. */
    public List<ElementJutsu> jutsus = new ArrayList<ElementJutsu>();

    /** Bloqueado ate o jogador cumprir o requisito de desbloqueio. */
    public Boolean bloqueado;

    /** Construtor vazio (Gson). */
    public ElementDef() {
    }

    /** Construtor de conveniencia. */
    public ElementDef(String id, String nome, String subtitulo, String descricao,
                      String cor, String icone) {
        this(id, nome, subtitulo, descricao, cor, icone, false);
    }

    /** Construtor com flag de bloqueio inicial. */
    public ElementDef(String id, String nome, String subtitulo, String descricao,
                      String cor, String icone, boolean bloqueadoInicial) {
        this.id = id;
        this.nome = nome;
        this.subtitulo = subtitulo;
        this.descricao = descricao;
        this.cor = cor;
        this.icone = icone;
        this.bloqueado = Boolean.valueOf(bloqueadoInicial);
    }

    /** True se eh forte contra o elemento informado (por id). */
    public boolean forteContra(String outroId) {
        if (forteContra == null || outroId == null) return false;
        for (int i = 0; i < forteContra.size(); i++) {
            if (outroId.equalsIgnoreCase(forteContra.get(i))) return true;
        }
        return false;
    }

    /** True se este elemento tem requisito pra desbloquear. */
    public boolean temRequisito() {
        return desbloqueio != null && !desbloqueio.vazio();
    }

    /** Null-safe: null conta como desbloqueado. */
    public boolean isBloqueado() {
        // A null bloqueado, as left by the empty constructor when the JSON omits it, counts as
        // unlocked.
        return bloqueado != null && bloqueado.booleanValue();
    }

    /** Adiciona um jutsu a tabela (curto, mantem DefaultElements legivel). */
    public ElementDef add(int requisito, JutsuSpec def) {
        // Appends without sorting, so callers must add jutsus in ascending requisito order.
        jutsus.add(new ElementJutsu(requisito, def));
        return this;
    }

    /* ---- cache de cor ARGB (evita reparsear o hex a cada uso) ---- */
    private transient int corCache = 0;

    /** ARGB (com alpha 0xFF) da cor do elemento, em cache. */
    public int corARGB() {
        // 0 marks "not computed yet". A computed value always carries alpha 0xFF, so it is never
        // 0. The cache is not cleared if cor changes after the first call.
        if (corCache != 0) return corCache;
        int rgb = 0xFFB000;
        if (cor != null) {
            String h = cor.trim();
            if (h.startsWith("#")) h = h.substring(1);
            try {
                // Only the low 24 bits are kept, so the alpha of an 8-digit value is dropped.
                // Example: "#FF5A2D" yields 0xFFFF5A2D. Empty or non-hex text keeps 0xFFB000.
                rgb = (int) (Long.parseLong(h, 16) & 0xFFFFFFL);
            } catch (NumberFormatException ignored) {
                // cor invalida -> cai no fallback laranja
            }
        }
        corCache = 0xFF000000 | rgb;
        return corCache;
    }

    /** Nome exibivel (com fallback chain). */
    public String displayName() {
        return nome != null && !nome.isEmpty() ? nome : (id != null ? id : "???");
    }

    /** Numero total de jutsus deste elemento. */
    public int total() {
        return jutsus == null ? 0 : jutsus.size();
    }

    /**
     * Quantos jutsus deste elemento estao desbloqueados pelo personagem.
     * Conta em ordem os primeiros jutsus enquanto o status total e os
     * requisitos extras (se houver) forem atendidos; o primeiro bloqueado
     * encerra a contagem.
     */
    public int desbloqueadosCom(RequisitoCtx ctx) {
        if (jutsus == null || ctx == null) return 0;
        int n = 0;
        for (int i = 0; i < jutsus.size(); i++) {
            ElementJutsu ej = jutsus.get(i);
            // This stops at the first jutsu whose status or extra requisitos are unmet, so no
            // later entry is counted past a gap.
            if (ctx.statusTotal < ej.requisito) break;
            if (ej.temRequisitos() && !ej.requisitos.atendido(ctx)) break;
            n++;
        }
        return n;
    }

    /** Conta os jutsus cujo requisito de status e atendido, sem os
     *  requisitos extras. */
    public int desbloqueadosCom(int statusTotal) {
        if (jutsus == null) return 0;
        int n = 0;
        for (int i = 0; i < jutsus.size(); i++) {
            // Every met entry is counted without stopping. On a table sorted ascending this equals
            // the prefix count.
            if (statusTotal >= jutsus.get(i).requisito) n++;
        }
        return n;
    }

    /** Proximo requisito acima do status total (-1 se ja tem todos). */
    public int proximoRequisito(int statusTotal) {
        if (jutsus == null) return -1;
        for (int i = 0; i < jutsus.size(); i++) {
            int r = jutsus.get(i).requisito;
            // Reaching a requisito exactly counts as met. Example with requisitos 0, 10000, 12500,
            // 15000: status 11000 returns 12500, and status 15000 returns -1.
            if (statusTotal < r) return r;
        }
        return -1;
    }

    /** Atalho defensivo. */
    public ElementJutsu get(int ordem) {
        if (jutsus == null || ordem < 0 || ordem >= jutsus.size()) return null;
        return jutsus.get(ordem);
    }
}
