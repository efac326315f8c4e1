package com.ixvitor.elements;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvitor.elements.config.ElementRequisito;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Configuracao do mod. Le e grava {@code nationelements/config.json} e mantem os valores em
 * campos estaticos.
 *
 * <p>O criterio do status agregado e por config: "SOMA" soma os seis atributos; "MAIOR" usa o
 * maior; e um nome (STR, DEX, CON, WIL, MND, SPI) usa so aquele atributo.
 */
public final class NEConfig {

    private NEConfig() {}

    /** Nome do arquivo dentro da nossa pasta. */
    public static final String FILE_NAME = "config.json";

    // --- valores em uso; comecam com o padrao pra nada ficar null ------------------------------
    public static String statMode = "SOMA";
    /**
     * Read every check cycle, so at 20 ticks per second the default 40 is 2 seconds. apply() keeps
     * it in 5..1200, i.e. 0.25 s to 60 s, but only when a file was read.
     */
    public static int intervaloVerificacaoTicks = 40;
    public static boolean permitirTroca = false;
    public static boolean revogarAoPerderStatus = true;
    public static boolean limparJutsusDeOutrosElementos = true;
    public static boolean autoEquiparSlots = true;
    public static boolean anunciarDesbloqueio = true;

    /** Lembra a escolha de elemento do jogador. */
    public static boolean lembrarEscolha = true;

    /** Mescla os jutsus do NationElements dentro do config do crow ao subir o servidor. */
    public static boolean autoMergeJutsusCrow = true;

    /** Faz backup do config do crow antes de mescla-lo. */
    public static boolean backupJutsusCrow = true;

    // --- Simulacao (jutsu sem o lado do crow) --------------------------------------------------

    /** Permite simular os jutsus quando o crow nao esta disponivel. */
    public static boolean simulacaoSemCrow = true;

    /** Forca a simulacao mesmo quando nao seria usada. */
    public static boolean forcarSimulacao = false;

    /** Qual pack de icones usar; o padrao e 'auto'. */
    public static String iconePack = "auto";

    // --- Segundo elemento / Chunin -------------------------------------------------------------

    /** Se o jogador pode aprender um segundo elemento. */
    public static boolean segundoElementoAtivo = true;

    /** Teto de jutsus do elemento secundario (0 ou negativo = sem teto). */
    public static int segundoElementoJutsus = 4;

    /** Requisito do segundo elemento; o padrao e status total de 25000. */
    public static ElementRequisito segundoElementoRequisito =
            new ElementRequisito().comStatusTotal(25000);

    // --- Vantagem de elemento em combate ------------------------------------------------------

    /** Se vale vantagem elemental no dano do jutsu (forte x fraco). */
    public static boolean vantagemElemental = true;

    /** Multiplicadores de dano para elemento forte e fraco. */
    public static float multiplicadorForte = 1.5F;

    /**
     * Not range-checked, so a value above 1 in the file makes the weak side deal more damage, not
     * less.
     */
    public static float multiplicadorFraco = 0.75F;

    /** Avisa quando a vantagem elemental pega. */
    public static boolean avisarVantagem = true;

    // --- Maestria ------------------------------------------------------------------------------

    /** Ativa a maestria por jutsu. */
    public static boolean maestriaAtiva = true;

    /** Pontos necessarios para cada nivel de maestria. */
    public static int[] maestriaDegraus = {25, 75, 150, 300, 500};

    /** Percentual de dano extra por nivel (0.06 e 6%). */
    public static float maestriaDanoPorNivel = 0.06F;

    /** Percentual de reducao de cooldown por nivel (0.04 e 4%). */
    public static float maestriaCooldownPorNivel = 0.04F;

    // --- Seasons -------------------------------------------------------------------------------

    /** A season atual (comeca em 1). */
    public static int season = 1;

    /** Modo debug. */
    public static boolean debug = false;

    // --- deduzido da statMode ------------------------------------------------------------------
    /** Indice do atributo fixo quando a statMode e o nome dele; -1 nos outros casos. */
    private static int statIndex = -1;

    /** Se o criterio e o maior atributo. */
    private static boolean statUsaMaior = false;

    /** Sem HTML escaping e com indentacao, pra o arquivo ficar legivel ao editar a mao. */
    private static final Gson PRETTY =
            new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /** Formato do arquivo. Campo faltando fica null e mantem o padrao. */
    private static class Data {
        /**
         * Boxed types on purpose: a key missing from the JSON stays null and apply() skips it.
         * With primitives it would read as 0/false and overwrite the default.
         */
        String statMode;
        Integer intervaloVerificacaoTicks;
        Boolean permitirTroca;
        Boolean revogarAoPerderStatus;
        Boolean limparJutsusDeOutrosElementos;
        Boolean autoEquiparSlots;
        Boolean anunciarDesbloqueio;
        Boolean lembrarEscolha;
        Boolean autoMergeJutsusCrow;
        Boolean backupJutsusCrow;
        Boolean simulacaoSemCrow;
        Boolean forcarSimulacao;
        String iconePack;
        Boolean segundoElementoAtivo;
        Integer segundoElementoJutsus;
        ElementRequisito segundoElementoRequisito;
        Boolean vantagemElemental;
        Float multiplicadorForte;
        Float multiplicadorFraco;
        Boolean avisarVantagem;
        Boolean maestriaAtiva;
        /**
         * An absent key gives null, and apply() also rejects an empty array, so maestriaDegraus
         * always keeps at least one step.
         */
        int[] maestriaDegraus;
        Float maestriaDanoPorNivel;
        Float maestriaCooldownPorNivel;
        Integer season;
        Boolean debug;
    }

    // --- carga/gravacao ------------------------------------------------------------------------

    /** Carrega a config, valida e ja grava de volta pro arquivo ficar completo. */
    public static void load(File configDir) {
        File pastaNE = new File(configDir, "nationelements");
        File arquivo = new File(pastaNE, FILE_NAME);
        // The first run writes the defaults, then resolves them. The default "SOMA" is already
        // normalised, so the order does not matter on this path.
        if (!arquivo.exists()) {
            // primeira vez: grava o padrao pra poder editar
            save(arquivo);
            resolveStatMode();
            return;
        }

        Reader reader = null;
        try {
            reader =
                    new InputStreamReader(
                            new FileInputStream(arquivo), "UTF-8");
            // Gson returns null for an empty file, which keeps every field as it is. A parse error
            // throws before apply(), so fields are never half-updated.
            Data data = PRETTY.fromJson(reader, Data.class);
            if (data != null) {
                apply(data);
            }
            NELog.info(
                    "config.json carregado (statMode="
                            + statMode
                            + ", intervalo="
                            + intervaloVerificacaoTicks
                            + "t).");
        } catch (Exception e) {
            // On reload this keeps the values already in memory, not necessarily the built-in
            // defaults. The file is left as it is, so the user's edits can be fixed.
            NELog.error("Falha ao ler o config.json - usando os valores padrao.", e);
            return;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignorado) {
                    /* nada a fazer */
                }
            }
        }

        // Must run before save() so the file gets the normalised mode: trimmed, upper-case, or
        // SOMA after an unknown value. The rewrite also stores the clamped interval and adds keys
        // that were missing.
        resolveStatMode();
        // reescreve o arquivo: mantem as chaves e acrescenta as novas
        save(arquivo);
    }

    /** Copia so o que veio preenchido, mantendo o padrao no resto. */
    private static void apply(Data data) {
        if (data.statMode != null) {
            statMode = data.statMode;
        }
        if (data.intervaloVerificacaoTicks != null) {
            intervaloVerificacaoTicks = data.intervaloVerificacaoTicks;
        }
        if (data.permitirTroca != null) {
            permitirTroca = data.permitirTroca;
        }
        if (data.revogarAoPerderStatus != null) {
            revogarAoPerderStatus = data.revogarAoPerderStatus;
        }
        if (data.limparJutsusDeOutrosElementos != null) {
            limparJutsusDeOutrosElementos = data.limparJutsusDeOutrosElementos;
        }
        if (data.autoEquiparSlots != null) {
            autoEquiparSlots = data.autoEquiparSlots;
        }
        if (data.anunciarDesbloqueio != null) {
            anunciarDesbloqueio = data.anunciarDesbloqueio;
        }
        if (data.lembrarEscolha != null) {
            lembrarEscolha = data.lembrarEscolha;
        }
        if (data.autoMergeJutsusCrow != null) {
            autoMergeJutsusCrow = data.autoMergeJutsusCrow;
        }
        if (data.backupJutsusCrow != null) {
            backupJutsusCrow = data.backupJutsusCrow;
        }
        if (data.simulacaoSemCrow != null) {
            simulacaoSemCrow = data.simulacaoSemCrow;
        }
        if (data.forcarSimulacao != null) {
            forcarSimulacao = data.forcarSimulacao;
        }
        if (data.iconePack != null) {
            iconePack = data.iconePack;
        }
        if (data.segundoElementoAtivo != null) {
            segundoElementoAtivo = data.segundoElementoAtivo;
        }
        if (data.segundoElementoJutsus != null) {
            segundoElementoJutsus = data.segundoElementoJutsus;
        }
        if (data.segundoElementoRequisito != null) {
            segundoElementoRequisito = data.segundoElementoRequisito;
        }
        if (data.vantagemElemental != null) {
            vantagemElemental = data.vantagemElemental;
        }
        if (data.multiplicadorForte != null) {
            multiplicadorForte = data.multiplicadorForte;
        }
        if (data.multiplicadorFraco != null) {
            multiplicadorFraco = data.multiplicadorFraco;
        }
        if (data.avisarVantagem != null) {
            avisarVantagem = data.avisarVantagem;
        }
        if (data.maestriaAtiva != null) {
            maestriaAtiva = data.maestriaAtiva;
        }
        // An empty list in the file would leave mastery with no levels, so it counts as absent.
        if (data.maestriaDegraus != null && data.maestriaDegraus.length > 0) {
            maestriaDegraus = data.maestriaDegraus;
        }
        if (data.maestriaDanoPorNivel != null) {
            maestriaDanoPorNivel = data.maestriaDanoPorNivel;
        }
        if (data.maestriaCooldownPorNivel != null) {
            maestriaCooldownPorNivel = data.maestriaCooldownPorNivel;
        }
        if (data.season != null) {
            season = data.season;
        }
        if (data.debug != null) {
            debug = data.debug;
        }
        // trava o intervalo numa faixa que faca sentido
        if (intervaloVerificacaoTicks < 5) {
            intervaloVerificacaoTicks = 5;
        }
        if (intervaloVerificacaoTicks > 1200) {
            intervaloVerificacaoTicks = 1200;
        }
    }

    /** Grava a config atual em disco. */
    public static void salvar(File configDir) {
        // Writes statMode as it stands. It is normalised only if a load() ran after the last
        // change.
        save(new File(new File(configDir, "nationelements"), FILE_NAME));
    }

    private static void save(File arquivo) {
        Writer writer = null;
        try {
            File parent = arquivo.getParentFile();
            // A failed mkdirs only warns. The FileOutputStream below then throws and is logged by
            // the catch.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                NELog.warn("Nao foi possivel criar a pasta " + parent.getPath());
            }
            Data data = new Data();
            data.statMode = statMode;
            data.intervaloVerificacaoTicks = intervaloVerificacaoTicks;
            data.permitirTroca = permitirTroca;
            data.revogarAoPerderStatus = revogarAoPerderStatus;
            data.limparJutsusDeOutrosElementos = limparJutsusDeOutrosElementos;
            data.autoEquiparSlots = autoEquiparSlots;
            data.anunciarDesbloqueio = anunciarDesbloqueio;
            data.lembrarEscolha = lembrarEscolha;
            data.autoMergeJutsusCrow = autoMergeJutsusCrow;
            data.backupJutsusCrow = backupJutsusCrow;
            data.simulacaoSemCrow = simulacaoSemCrow;
            data.forcarSimulacao = forcarSimulacao;
            data.iconePack = iconePack;
            data.segundoElementoAtivo = segundoElementoAtivo;
            data.segundoElementoJutsus = segundoElementoJutsus;
            data.segundoElementoRequisito = segundoElementoRequisito;
            data.vantagemElemental = vantagemElemental;
            data.multiplicadorForte = multiplicadorForte;
            data.multiplicadorFraco = multiplicadorFraco;
            data.avisarVantagem = avisarVantagem;
            data.maestriaAtiva = maestriaAtiva;
            data.maestriaDegraus = maestriaDegraus;
            data.maestriaDanoPorNivel = maestriaDanoPorNivel;
            data.maestriaCooldownPorNivel = maestriaCooldownPorNivel;
            data.season = season;
            data.debug = debug;
            writer = new OutputStreamWriter(new FileOutputStream(arquivo), "UTF-8");
            writer.write(PRETTY.toJson(data));
        } catch (Exception e) {
            NELog.error("Nao foi possivel gravar o config.json.", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignorado) {
                    /* ja era */
                }
            }
        }
    }

    /**
     * Interpreta a {@code statMode} nos indices cacheados. Qualquer valor que nao seja MAIOR nem um
     * atributo cai no SOMA, com um aviso no log.
     */
    private static void resolveStatMode() {
        // Null falls back to SOMA. Matching ignores case and surrounding spaces, so " maior "
        // counts as MAIOR.
        String modo = statMode;
        if (modo == null) {
            modo = "SOMA";
        }
        modo = modo.trim().toUpperCase();

        // Both flags are reset first. A reload that switches from STR to MAIOR would otherwise
        // keep statIndex and still pick STR.
        statUsaMaior = false;
        statIndex = -1;

        if (modo.equals("MAIOR")) {
            statUsaMaior = true;
        } else if (modo.equals("SOMA")) {
            // ja e o padrao
        } else {
            // The order must match the status vector read by agregar(), because the position found
            // here is used as the index.
            for (int i = 0; i < ElementRequisito.NOMES.length; i++) {
                if (ElementRequisito.NOMES[i].equals(modo)) {
                    statIndex = i;
                    break;
                }
            }
            if (statIndex < 0) {
                NELog.warn("statMode desconhecido '" + statMode + "', usando SOMA.");
                modo = "SOMA";
            }
        }
        // Stores the canonical name, which rotuloModo() shows directly for a single attribute.
        statMode = modo;
    }

    // --- calculo do status agregado ------------------------------------------------------------

    /**
     * Devolve o status agregado do jogador conforme a config vigente. O vetor segue a ordem STR,
     * DEX, CON, WIL, MND, SPI; no modo SOMA os negativos nao contam.
     */
    public static int agregar(int[] status) {
        // Null or fewer than six values gives 0. Values past index 5 are ignored.
        if (status == null || status.length < 6) {
            return 0;
        }
        if (statIndex >= 0) {
            // A negative attribute is floored at 0, the same as in the other modes.
            return Math.max(0, status[statIndex]);
        }
        if (statUsaMaior) {
            // Starting at 0 means all-negative attributes give 0, not a negative maximum.
            int max = 0;
            for (int i = 0; i < 6; i++) {
                if (status[i] > max) {
                    max = status[i];
                }
            }
            return max;
        }
        // Summed as long because six ints can exceed int. For example 2,000,000,000 +
        // 2,000,000,000 = 4,000,000,000, which is returned as 2,147,483,647.
        long soma = 0;
        for (int i = 0; i < 6; i++) {
            if (status[i] > 0) {
                soma += status[i];
            }
        }
        return soma > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) soma;
    }

    // --- segundo elemento / Chunin --------------------------------------------------------------

    /**
     * Teto de jutsus do secundario: {@code min(segundoElementoJutsus, limite)}. Sem teto (0 ou
     * negativo), devolve o limite inteiro.
     */
    public static int tetoSecundario(int limite) {
        // With the default 4: limite 10 gives 4 and limite 3 gives 3. With 0 or less, limite is
        // returned as it is.
        if (segundoElementoJutsus <= 0) {
            return limite;
        }
        return Math.min(segundoElementoJutsus, limite);
    }

    // --- consultas -----------------------------------------------------------------------------

    /** Rotulo legivel do criterio, pra mostrar na tela e nas mensagens. */
    public static String rotuloModo() {
        // statMode is already the canonical upper-case name here, because resolveStatMode()
        // rewrote it.
        if (statIndex >= 0) {
            return statMode;
        }
        if (statUsaMaior) {
            return "MAIOR ATRIBUTO";
        }
        return "STATUS TOTAL";
    }
}
