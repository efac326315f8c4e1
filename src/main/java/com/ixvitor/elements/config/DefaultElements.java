/*
 * Builds the default catalogue of nine elements and returns it as a new list. Each element is an
 * ElementDef holding four jutsus, added in tier order with the status thresholds from REQUISITOS.
 * Once every element is filled, build runs three passes over the whole list: aplicarQuests
 * attaches a quest requirement to tiers 1 to 3, aplicarFormulas writes a STR-based damage formula
 * for each damaging jutsu, and aplicarCiclo fills the advantage links between the five base
 * elements. Both tier passes read a jutsu's position in its table, so the order of the add calls
 * decides which quest and multiplier it gets. The static arrays are shared by every call of build.
 */
package com.ixvitor.elements.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Base de dados padrao dos elementos.
 *
 * Categoria: Ninjutsu / Genjutsu / Taijutsu.
 */
public final class DefaultElements {

    /**
     * Only static members; the private constructor keeps the class from being instantiated.
     */
    private DefaultElements() {}

    /* Prefixo de pacote das entities e dos icones dos jutsus. */
    private static final String P = "com.DarknessCrow.jutsu.";
    /**
     * Icon paths are this prefix plus a file name, e.g. ICO + "fogo11.png" gives
     * "crow:outros/jutsus/fogo11.png"; entity names are likewise P followed by a class path such
     * as "Katon.KatonEntity".
     */
    private static final String ICO = "crow:outros/jutsus/";

    /* Ids de quest por tier (posicao do jutsu na tabela), iguais em todos
     * os elementos. Indice 0 nao usado. */
    public static final int[] QUESTS =
            { 0, 4216, 4217, 4218 };

    /* Requisito de status por tier (indice = posicao do jutsu na tabela). */
    public static final int[] REQUISITOS =
            { 0, 10000, 12500, 15000 };

    /**
     * Each call builds a fresh mutable list, so callers may edit it without affecting the next
     * call. The public static QUESTS and REQUISITOS arrays, however, are read anew each time, so
     * changing them alters every later build.
     */
    public static List<ElementDef> build() {
        // The capacity matches the nine elements added below; it is only a sizing hint, and the
        // list grows if more are added.
        List<ElementDef> e = new ArrayList<ElementDef>(9);

        /* ---------------- KATON - Fogo ---------------- */
        ElementDef katon = new ElementDef("katon", "Katon", "Elemento Fogo",
                "Dominio das chamas. Alto dano direto e em area, ideal para "
                        + "pressionar o oponente de longe.", "#FF5A2D",
                ICO + "fogo11.png");
        // Tiers are added with REQUISITOS[0] to [3], which rise 0, 10000, 12500, 15000. This keeps
        // each table ascending, as ElementDef.desbloqueadosCom(RequisitoCtx) and proximoRequisito
        // expect, since both stop at the first threshold above the player's status. Tier 0 needs
        // status 0, so any non-negative status unlocks it.
        katon.add(REQUISITOS[0], spec("ne_katon_bola", "Bola de Fogo",
                "Sopra uma esfera de fogo que explode ao impacto causando dano em area.",
                P + "Katon.KatonEntity", 900, 5, 80, "CAST", 40,
                ICO + "fogo11.png", "Ninjutsu"));
        // In this table every INSTANT entry passes castTimeTicks 0 and every CAST entry passes a
        // positive castTimeTicks.
        katon.add(REQUISITOS[1], spec("ne_katon_shuriken", "Shuriken Flamejante",
                "Arremessa shurikens envoltas em chamas que incendeiam o alvo.",
                P + "Shuriken.FireShurikenEntity", 1500, 6, 60, "INSTANT", 0,
                ICO + "fogo5.png", "Ninjutsu"));
        // The same entity class path can back more than one jutsu: Katon.KatonEntity is used here,
        // by tier 0 of this element and by tier 2 of jinton. The jutsu id, not the entity, is what
        // tells the entries apart.
        katon.add(REQUISITOS[2], spec("ne_katon_grande_chama", "Grande Chama Aniquiladora",
                "Uma torrente de fogo continua que consome tudo a frente do conjurador.",
                P + "Katon.KatonEntity", 2800, 9, 140, "CAST", 60,
                ICO + "fogo7.png", "Ninjutsu"));
        katon.add(REQUISITOS[3], spec("ne_katon_amaterasu", "Amaterasu",
                "Chamas negras inextinguiveis que queimam o alvo ate o fim.",
                P + "Amaterasu.AmaterasuEntity", 4500, 14, 300, "CAST", 80,
                ICO + "fogo9.png", "Ninjutsu"));
        e.add(katon);

        /* ---------------- SUITON - Agua ---------------- */
        ElementDef suiton = new ElementDef("suiton", "Suiton", "Elemento Agua",
                "Controle da agua. Equilibra dano constante com utilidade "
                        + "e aprisionamento.", "#35A7FF", ICO + "agua4.png");
        suiton.add(REQUISITOS[0], spec("ne_suiton_mizurappa", "Mizurappa",
                "Cospe uma onda de agua pressurizada que empurra e fere quem estiver na frente.",
                P + "Mizurappa.MizurappaEntity", 900, 5, 80, "CAST", 30,
                ICO + "agua1.png", "Ninjutsu"));
        suiton.add(REQUISITOS[1], spec("ne_suiton_tubarao", "Presa de Tubarao",
                "Molda a agua em um tubarao que persegue e abocanha o alvo.",
                P + "Tubarao.TubaraoEntity", 1600, 7, 110, "INSTANT", 0,
                ICO + "agua3.png", "Ninjutsu"));
        // A damage of 0 makes aplicarFormulas skip this jutsu, so it gets no danoFormula; the same
        // holds for every other entry here with dano 0, including all four genjutsu jutsus.
        suiton.add(REQUISITOS[2], spec("ne_suiton_prisao", "Prisao de Agua",
                "Cria uma esfera de agua que prende o inimigo no lugar.",
                P + "GaiolaJutsu.GaiolaJutsuEntity", 0, 10, 200, "CAST", 40,
                ICO + "agua5.png", "Ninjutsu"));
        suiton.add(REQUISITOS[3], spec("ne_suiton_dragao", "Dragao de Agua",
                "Invoca um dragao aquatico colossal que arrasa o alvo.",
                P + "DragaoAgua.DragaoAguaEntity", 3800, 13, 240, "CAST", 70,
                ICO + "agua6.png", "Ninjutsu"));
        e.add(suiton);

        /* ---------------- DOTON - Terra ---------------- */
        ElementDef doton = new ElementDef("doton", "Doton", "Elemento Terra",
                "Dominio da terra. Defesa solida e controle de terreno com "
                        + "dano pesado de perto.", "#A9743B", ICO + "terra4.png");
        doton.add(REQUISITOS[0], spec("ne_doton_muralha", "Muralha de Terra",
                "Ergue uma parede de rocha que bloqueia ataques e passagem.",
                P + "EarthWallJutsu.EarthWallJutsuEntity", 0, 4, 100, "INSTANT", 0,
                ICO + "terra2.png", "Ninjutsu"));
        doton.add(REQUISITOS[1], spec("ne_doton_espinhos", "Espinhos de Pedra",
                "Faz lancas de pedra brotarem do chao na direcao do alvo.",
                P + "Espinhos.EspinhosEntity", 1500, 6, 90, "INSTANT", 0,
                ICO + "terra4.png", "Ninjutsu"));
        doton.add(REQUISITOS[2], spec("ne_doton_campo", "Campo de Estacas",
                "Cobre uma area inteira com estacas de rocha afiadas.",
                P + "EspinhosArea.EspinhosAreaEntity", 2600, 10, 180, "CAST", 45,
                ICO + "terra7.png", "Ninjutsu"));
        doton.add(REQUISITOS[3], spec("ne_doton_cobras", "Cobras de Terra",
                "Molda serpentes gigantes de terra que perseguem e esmagam o inimigo.",
                P + "HandSnake.HandSnakeEntity", 3600, 12, 220, "CAST", 60,
                ICO + "terra9.png", "Ninjutsu"));
        e.add(doton);

        /* ---------------- RAITON - Raio ---------------- */
        ElementDef raiton = new ElementDef("raiton", "Raiton", "Elemento Raio",
                "Velocidade e perfuracao. O elemento mais agressivo em "
                        + "combate corpo a corpo.", "#7FE3FF", ICO + "relampago1.png");
        raiton.add(REQUISITOS[0], spec("ne_raiton_passo", "Passo do Relampago",
                "Avanca em altissima velocidade, atravessando a distancia num piscar de olhos.",
                P + "PassoRelampago.PassoRelampagoEntity", 0, 4, 120, "INSTANT", 0,
                ICO + "relampago2.png", "Ninjutsu"));
        raiton.add(REQUISITOS[1], spec("ne_raiton_esferas", "Esferas de Relampago",
                "Dispara orbes eletricas que saltam entre os alvos proximos.",
                P + "EsferasRelampago.EsferasRelampago_Entity", 1600, 7, 100, "INSTANT", 0,
                ICO + "relampago3.png", "Ninjutsu"));
        raiton.add(REQUISITOS[2], spec("ne_raiton_chidori", "Chidori",
                "Concentra mil passaros de eletricidade na mao e perfura o alvo.",
                P + "Chidori.ChidoriEntity", 2900, 10, 160, "CAST", 45,
                ICO + "relampago1.png", "Ninjutsu"));
        raiton.add(REQUISITOS[3], spec("ne_raiton_chidori_negro", "Chidori Negro",
                "Versao corrompida do Chidori, com alcance e letalidade muito maiores.",
                P + "DarkChidori.DarkChidoriEntity", 4200, 14, 280, "CAST", 70,
                ICO + "relampago6.png", "Ninjutsu"));
        e.add(raiton);

        /* ---------------- FUUTON - Vento ---------------- */
        ElementDef fuuton = new ElementDef("fuuton", "Futon", "Elemento Vento",
                "Cortes invisiveis e mobilidade. Escala para o maior dano de "
                        + "pico do jogo.", "#8CE99A", ICO + "vento1.png");
        // This is the only entry in the table whose category is "Taijutsu"; the others use
        // "Ninjutsu", except the genjutsu element, whose four use "Genjutsu".
        fuuton.add(REQUISITOS[0], spec("ne_fuuton_furacao", "Furacao da Folha",
                "Gera uma explosao de vento ao redor do conjurador.",
                P + "FuracaoDaFolha.FuracaoDaFolhaEntity", 700, 4, 60, "INSTANT", 0,
                ICO + "vento1.png", "Taijutsu"));
        fuuton.add(REQUISITOS[1], spec("ne_fuuton_lamina", "Lamina do Vacuo",
                "Lanca uma lamina de ar comprimido que corta a distancia.",
                P + "LaminaVacuo.LaminaVacuoEntity", 1700, 7, 90, "INSTANT", 0,
                ICO + "vento3.png", "Ninjutsu"));
        fuuton.add(REQUISITOS[2], spec("ne_fuuton_tornado", "Grande Tornado",
                "Levanta um ciclone que suga e despedaca tudo ao redor.",
                P + "Tornado.TornadoEntity", 2800, 11, 180, "CAST", 50,
                ICO + "vento6.png", "Ninjutsu"));
        fuuton.add(REQUISITOS[3], spec("ne_fuuton_rasenshuriken", "Rasen Shuriken",
                "Concentra vento e chakra numa shuriken giratoria devastadora.",
                P + "RasenShuriken.RasenShurikenEntity", 4400, 15, 300, "CAST", 80,
                ICO + "vento9.png", "Ninjutsu"));
        // CICLO refers to this element by the id "fuuton", not by its display name "Futon", so
        // changing the id would also require changing the matching CICLO entries.
        e.add(fuuton);

        /* ---------------- MOKUTON - Madeira (Kekkei Genkai) ---------------- */
        ElementDef mokuton = new ElementDef("mokuton", "Mokuton", "Elemento Madeira",
                "Kekkei genkai raro. Controle de campo com barreiras vivas e "
                        + "dano sustentado.", "#4CAF50", ICO + "madeira6.png", true);
        // Passing true to the constructor starts mokuton locked. desbloqueio then holds its unlock
        // condition, whose arguments alternate an attribute code and a threshold written as text,
        // followed by the values given to comCusto.
        mokuton.desbloqueio = new ElementRequisito("CON", "12500", "WIL", "12500")
                .comCusto(25000000L, 50000000L, true);
        mokuton.add(REQUISITOS[0], spec("ne_mokuton_muro", "Muro de Madeira",
                "Faz troncos brotarem do solo formando uma barreira.",
                P + "MuroKakashi.MuroKakashiEntity", 0, 5, 110, "INSTANT", 0,
                ICO + "madeira1.png", "Ninjutsu"));
        mokuton.add(REQUISITOS[1], spec("ne_mokuton_flecha", "Flecha de Madeira",
                "Dispara uma estaca de madeira endurecida com chakra.",
                P + "Flecha.FlechaEntity", 1500, 6, 80, "INSTANT", 0,
                ICO + "madeira3.png", "Ninjutsu"));
        // Espinhos.EspinhosEntity is shared with doton's second tier; only the id, texts, numbers
        // and icon differ.
        mokuton.add(REQUISITOS[2], spec("ne_mokuton_raizes", "Raizes Perfurantes",
                "Raizes espinhosas irrompem do chao e empalam o alvo.",
                P + "Espinhos.EspinhosEntity", 2600, 10, 150, "CAST", 40,
                ICO + "madeira4.png", "Ninjutsu"));
        mokuton.add(REQUISITOS[3], spec("ne_mokuton_dragao", "Dragao de Madeira",
                "Invoca um dragao de madeira que persegue e drena o inimigo.",
                P + "DragaoMadeira.DragaoMadeiraEntity", 4000, 14, 260, "CAST", 75,
                ICO + "madeira8.png", "Ninjutsu"));
        e.add(mokuton);

        /* ---------------- JITON - Areia ---------------- */
        ElementDef jiton = new ElementDef("jiton", "Jiton", "Elemento Areia",
                "Areia controlada por chakra. Aprisiona, esmaga e protege sem "
                        + "esforco.", "#E0C068", ICO + "areia1.png", true);
        // Unlike the other locked elements, jiton's unlock lists three attributes (STR, DEX and
        // CON) instead of two.
        jiton.desbloqueio = new ElementRequisito("STR", "10000", "DEX", "10000", "CON", "10000")
                .comCusto(10000000L, 10000000L, true);
        jiton.add(REQUISITOS[0], spec("ne_jiton_mao", "Mao de Areia",
                "Uma mao gigante de areia avanca e golpeia o alvo.",
                P + "MaoAreia.MaoAreiaEntity", 800, 5, 80, "INSTANT", 0,
                ICO + "areia1.png", "Ninjutsu"));
        jiton.add(REQUISITOS[1], spec("ne_jiton_espiral", "Areia Espiral",
                "Um vortice de areia envolve e corta quem chegar perto.",
                P + "AreiaEspiral.AreiaEspiralEntity", 1800, 8, 120, "CAST", 35,
                ICO + "areia3.png", "Ninjutsu"));
        jiton.add(REQUISITOS[2], spec("ne_jiton_caixao", "Caixao de Areia",
                "Envolve completamente o alvo em areia, imobilizando-o.",
                P + "CaixaoAreia.CaixaoAreiaEntity", 0, 11, 200, "CAST", 40,
                ICO + "areia5.png", "Ninjutsu"));
        jiton.add(REQUISITOS[3], spec("ne_jiton_punho", "Punho de Areia",
                "Fecha o punho de areia e esmaga tudo que estiver dentro.",
                P + "MaoFechada.MaoFechadaEntity", 3600, 13, 240, "CAST", 60,
                ICO + "areia6.png", "Ninjutsu"));
        e.add(jiton);

        /* ---------------- JINTON - Po ---------------- */
        ElementDef jinton = new ElementDef("jinton", "Jinton", "Elemento Po",
                "Combinacao de vento, terra e fogo. O elemento mais "
                        + "destrutivo, mas o mais caro.", "#F2F2F2", ICO + "calor2.png", true);
        jinton.desbloqueio = new ElementRequisito("MND", "15000", "SPI", "10000")
                .comCusto(50000000L, 150000000L, true);
        jinton.add(REQUISITOS[0], spec("ne_jinton_vapor", "Vapor Escaldante",
                "Libera uma nuvem de vapor superaquecido a frente.",
                P + "Vapor.VaporEntity", 900, 6, 90, "INSTANT", 0,
                ICO + "calor1.png", "Ninjutsu"));
        jinton.add(REQUISITOS[1], spec("ne_jinton_tempestade", "Chamado da Tempestade",
                "Convoca uma tempestade que castiga a area com descargas.",
                P + "ChamadoTempestade.ChamadoTempestadeEntity", 1800, 9, 160, "CAST", 45,
                ICO + "calor2.png", "Ninjutsu"));
        jinton.add(REQUISITOS[2], spec("ne_jinton_detonacao", "Detonacao Termica",
                "Comprime o ar quente num ponto e detona em area.",
                P + "Katon.KatonEntity", 2600, 10, 150, "CAST", 40,
                ICO + "calor3.png", "Ninjutsu"));
        jinton.add(REQUISITOS[3], spec("ne_jinton_atomico", "Deslocamento Atomico",
                "Desintegra tudo dentro do cubo de expansao atomica.",
                P + "Jinton.JintonEntity", 5000, 18, 360, "CAST", 90,
                ICO + "lava3.png", "Ninjutsu"));
        e.add(jinton);

        /* ---------------- GENJUTSU - Yin ---------------- */
        ElementDef genjutsu = new ElementDef("genjutsu", "Genjutsu", "Elemento Yin",
                "Ilusao pura. Quase nao causa dano, mas desmonta qualquer "
                        + "oponente com controle.", "#B48CFF", ICO + "dark1.png", true);
        genjutsu.desbloqueio = new ElementRequisito("SPI", "15000", "WIL", "10000")
                .comCusto(100000000L, 300000000L, true);
        genjutsu.add(REQUISITOS[0], spec("ne_gen_ocultacao", "Ocultacao",
                "Some do campo de visao dos inimigos por alguns segundos.",
                P + "Invisible.InvisibleEntity", 0, 5, 140, "INSTANT", 0,
                ICO + "dark1.png", "Genjutsu"));
        genjutsu.add(REQUISITOS[1], spec("ne_gen_paralisia", "Genjutsu: Paralisia",
                "Lanca um projetil que paralisa completamente o alvo.",
                P + "GenjutsuParalisia.GenjutsuParalisiaEntity", 0, 7, 200, "INSTANT", 0,
                ICO + "dark2.png", "Genjutsu"));
        genjutsu.add(REQUISITOS[2], spec("ne_gen_inversao", "Genjutsu: Inversao",
                "Inverte os controles do alvo, deixando-o indefeso.",
                P + "GenjutsuInverso.GenjutsuInversoEntity", 0, 8, 220, "INSTANT", 0,
                ICO + "dark3.png", "Genjutsu"));
        genjutsu.add(REQUISITOS[3], spec("ne_gen_trigramas", "Oito Trigramas",
                "Manifesta o Bagua e congela todos os inimigos ao redor.",
                P + "OitoTrigramas.OitoTrigamasEntity", 0, 12, 400, "CAST", 40,
                ICO + "8T128P.png", "Genjutsu"));
        e.add(genjutsu);

        // These passes run after every element is added because each one walks the complete list;
        // an element appended after these calls would get no quests, formulas or advantages.
        aplicarQuests(e);
        // The three passes write separate fields (requisitos, danoFormula and forteContra), so
        // their relative order does not change the result.
        aplicarFormulas(e);
        aplicarCiclo(e);
        return e;
    }

    /**
     * Associa a quest de cada tier ao jutsu da mesma posicao em todos os
     * elementos. Indice 0 nao usado.
     */
    private static void aplicarQuests(List<ElementDef> e) {
        // For each element, jutsu i from index 1 receives QUESTS[i]. With four jutsus per element,
        // tiers 1, 2 and 3 get 4216, 4217 and 4218, and tier 0 is left without extra requirements.
        for (int ee = 0; ee < e.size(); ee++) {
            List<ElementJutsu> j = e.get(ee).jutsus;
            // Both bounds apply: a table shorter than QUESTS stops early, and jutsus past index 3
            // in a longer table get no quest.
            for (int i = 1; i < j.size() && i < QUESTS.length; i++) {
                // A zero entry would leave that tier with only its status threshold; index 0 holds
                // 0, but the loop starts at 1 anyway.
                if (QUESTS[i] > 0) {
                    // This replaces any requisitos the jutsu already had rather than merging them.
                    // Because desbloqueadosCom(RequisitoCtx) stops at the first unmet requirement,
                    // an unfinished tier-1 quest also hides tiers 2 and 3 even when status is high
                    // enough.
                    j.get(i).requisitos = new ElementRequisito().comQuest(QUESTS[i]);
                }
            }
        }
    }

    /** Ciclo de vantagem elemental (katon -> fuuton, fuuton -> raiton,
     *  raiton -> doton, doton -> suiton, suiton -> katon). */
    private static final String[][] CICLO = {
            { "katon", "fuuton" },
            { "fuuton", "raiton" },
            { "raiton", "doton" },
            { "doton", "suiton" },
            { "suiton", "katon" },
    };

    /**
     * Gives each base element one forteContra entry per matching CICLO pair; mokuton, jiton,
     * jinton and genjutsu have no pair, so their lists stay empty.
     */
    private static void aplicarCiclo(List<ElementDef> e) {
        for (int p = 0; p < CICLO.length; p++) {
            for (int i = 0; i < e.size(); i++) {
                ElementDef ed = e.get(i);
                // The id match uses case-sensitive equals, while the duplicate check through
                // ElementDef.forteContra(String) ignores case. That check makes a second run add
                // nothing, so katon, for example, holds ["fuuton"] only once.
                if (ed.id.equals(CICLO[p][0]) && !ed.forteContra(CICLO[p][1])) {
                    ed.forteContra.add(CICLO[p][1]);
                }
            }
        }
    }

    // Formula de dano "STR * k". O multiplicador cresce com o tier.
    private static final float[] COEF =
            { 0.4f, 0.6f, 0.8f, 1.0f };

    // Atributo base da formula de dano.
    private static final String ATRIBUTO_DANO = "STR";

    /**
     * Writes danoFormula as "STR * k", where k is taken from COEF by the jutsu's position in its
     * element's table.
     */
    private static void aplicarFormulas(List<ElementDef> e) {
        for (int ee = 0; ee < e.size(); ee++) {
            List<ElementJutsu> j = e.get(ee).jutsus;
            for (int i = 0; i < j.size(); i++) {
                JutsuSpec s = j.get(i).def;
                // Entries without a definition, or with dano 0 or less, keep whatever danoFormula
                // they already had; in this table that covers every dano-0 utility jutsu.
                if (s == null || s.dano <= 0) {
                    continue;
                }
                // The position is clamped to the last coefficient, so a fifth or later jutsu would
                // reuse 1.0. Example: katon's tier 2 at index 2 gets 0.8 and ends up with "STR *
                // 0.80".
                float c = COEF[Math.min(i, COEF.length - 1)];
                s.danoFormula = ATRIBUTO_DANO + " * " + round2(c);
            }
        }
    }

    /**
     * Formats a non-negative value with two decimals using integer math and a literal dot, so the
     * text does not depend on the default locale's decimal separator.
     */
    private static String round2(float v) {
        // Scales to hundredths and rounds: 0.6f gives 60, 1.0f gives 100.
        int x = Math.round(v * 100);
        // The integer part and the remainder are joined with a zero pad for remainders under 10:
        // 60 becomes "0.60", 100 becomes "1" + "." + "0" + "0" = "1.00", and 5 would become
        // "0.05".
        return (x / 100) + "." + (x % 100 < 10 ? "0" : "") + (x % 100);
    }

    /** Construtor curto de JutsuSpec. */
    private static JutsuSpec spec(String id, String nome, String desc, String entity,
                                  float dano, int custoChakra, int cooldown, String castType,
                                  int castTimeTicks, String icone, String categoria) {
        // Arguments pass straight through in JutsuSpec's constructor order. The custoVida value
        // the constructor sets is overwritten right after, so every jutsu built through this
        // helper has it at 0.
        JutsuSpec s = new JutsuSpec(id, nome, desc, entity, dano, custoChakra, cooldown,
                castType, castTimeTicks, icone, categoria);
        /* Jutsus de elemento nao consomem vida. */
        s.custoVida = 0;
        return s;
    }
}
