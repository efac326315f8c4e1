package com.ixvitor.elements.progress;

import com.ixvitor.elements.NEConfig;
import com.ixvitor.elements.NELog;
import com.ixvitor.elements.Reference;
import com.ixvitor.elements.config.ElementDef;
import com.ixvitor.elements.config.ElementJutsu;
import com.ixvitor.elements.config.ElementRequisito;
import com.ixvitor.elements.config.ElementsConfig;
import com.ixvitor.elements.config.RequisitoCtx;
import com.ixvitor.elements.data.ElementStorage;
import com.ixvitor.elements.data.PlayerElementData;
import com.ixvitor.elements.integration.CustomNpcQuests;
import com.ixvitor.elements.integration.JRMCoreStats;
import com.ixvitor.elements.integration.JutsuGateway;
import com.ixvitor.elements.integration.NEEconomy;
import com.ixvitor.elements.network.NENetwork;
import com.ixvitor.elements.network.PacketSyncElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/**
 * Calcula a progressao do jogador e aplica os jutsus liberados no
 * CrowCore - mantendo a sincronia nos DOIS sentidos.
 *
 * Pra frente: status sobe -> libera jutsu novo (e concede via CrowCore).
 * Pra tras (opcional): status cai -> remove o jutsu do CrowCore.
 */
public final class ProgressionManager {

    /**
     * Only static methods; never instantiated.
     */
    private ProgressionManager() { }

    /* ====================== FORMATACAO ====================== */

    /**
     * Formata com PONTO como separador de milhar:
     * 43819 -> "43.819", 1230410 -> "1.230.410".
     */
    public static String num(int v) {
        String s = Integer.toString(v);
        if (s.length() <= 3) return s;
        StringBuilder sb = new StringBuilder(s.length() + 4);
        int first = s.length() % 3;
        // When the digit count is a multiple of 3, the first group is a full 3 digits: 123456
        // gives "123.456". Example 1230410: first = 1, giving "1" then ".230" and ".410".
        if (first == 0) first = 3;
        sb.append(s, 0, first);
        for (int i = first; i < s.length(); i += 3) {
            sb.append('.').append(s, i, i + 3);
        }
        return sb.toString();
    }

    public static String num(long v) {
        return num((int) Math.min(Integer.MAX_VALUE, Math.max(Integer.MIN_VALUE, v)));
    }

    /**
     * O status CONSIDERADO no calculo. Metodo unico usado por tudo, pra
     * nao haver divergencia entre tela, jutsus e anuncios.
     */
    public static int statusDe(EntityPlayerMP mp) {
        // Every screen, unlock and announcement reads status through here, so they always agree on
        // the value.
        return JRMCoreStats.getStatusTotal(mp);
    }

    /* ====================== CALCULO / SYNC ====================== */

    /**
     * Recalcula quantos jutsus o jogador desbloqueou pelo status, aplica
     * no CrowCore e sincroniza com o cliente se algo mudou.
     *
     * @param avisarGanho anuncia no chat jutsus/elementos novos
     * @param forcar      faz o sync sair na hora, mesmo sem mudanca de status
     *                    (usar depois de uma acao do jogador - escolher,
     *                    resetar, pagar)
     */
    public static void atualizar(EntityPlayerMP mp, boolean avisarGanho, boolean forcar) {
        if (mp == null) return;
        PlayerElementData data = ElementStorage.get(mp);

        int status = statusDe(mp);
        // Stored before anything else, so the value is there even if the steps below return early
        // or do nothing.
        data.ultimoStatus = status;

        ElementDef prim = data.temElemento() ? ElementsConfig.get(data.elemento) : null;
        ElementDef sec  = data.temSecundario()
                ? ElementsConfig.get(data.elementoSecundario) : null;
        RequisitoCtx ctx = contexto(mp);

        // Warns only once while the element stays invalid. The flag is cleared when the element is
        // valid or absent, so a later invalid element warns again.
        if (data.temElemento() && prim == null) {
            if (!data.avisouElementoInvalido) {
                data.avisouElementoInvalido = true;
                NELog.warn("Jogador " + mp.func_70005_c_()
                        + " tem o elemento '" + data.elemento
                        + "', que nao existe no elements.json.");
            }
        } else {
            data.avisouElementoInvalido = false;
        }

        int novoPrim = prim != null ? prim.desbloqueadosCom(ctx) : 0;
        // With revocation off, a drop in status never lowers the count below what was already
        // unlocked. It is still capped at total(), so a track that shrank in the config cannot
        // keep more jutsus than it has.
        if (!NEConfig.revogarAoPerderStatus && novoPrim < data.liberados) {
            novoPrim = Math.min(data.liberados, prim == null ? 0 : prim.total());
        }

        // The secondary never goes past tetoSecundario, even when its own requirements would
        // unlock more.
        int novoSec = sec != null
                ? Math.min(sec.desbloqueadosCom(ctx), NEConfig.tetoSecundario(sec.total())) : 0;
        if (!NEConfig.revogarAoPerderStatus && novoSec < data.liberadosSecundario) {
            novoSec = Math.min(data.liberadosSecundario, sec == null ? 0 : sec.total());
        }

        // Must run before the fields are overwritten below: it gets the old counts
        // (data.liberados, data.liberadosSecundario) so it can tell which jutsus are new and
        // announce only those.
        boolean mudouApi = reconciliar(mp, data, prim, novoPrim, sec, novoSec,
                data.liberados, data.liberadosSecundario, avisarGanho, status);

        boolean salvar = false;
        if (novoPrim != data.liberados) {
            data.liberados = novoPrim;
            salvar = true;
        }
        if (novoSec != data.liberadosSecundario) {
            data.liberadosSecundario = novoSec;
            salvar = true;
        }
        // Saved only when a count changed, so unchanged recalculations never write to storage.
        if (salvar) ElementStorage.save(mp, data);

        if (mudouApi) JutsuGateway.syncToClient(mp);

        // avisa elementos restritos que passaram a ser qualificaveis
        if (avisarGanho) {
            avisarNovosQualificados(mp, data, ctx);
        }

        // Even without a forced sync, the client is refreshed whenever precisaSincronizar reports
        // the status differs from the last one sent.
        if (forcar || data.precisaSincronizar(status)) {
            enviarSync(mp, data, status);
        }
    }

    /**
     * Reconcilia o CrowCore com a trilha do principal + secundario (ate o
     * novo nivel de cada um) + concedidos.
     *
     * Reconcilia SEMPRE com o estado desejado, nao so no aumento do nivel.
     */
    private static boolean reconciliar(EntityPlayerMP mp, PlayerElementData data,
                                       ElementDef prim, int novoPrim,
                                       ElementDef sec, int novoSec,
                                       int antigoPrim, int antigoSec,
                                       boolean avisarGanho, int status) {
        // With the gateway inactive nothing is added, removed or announced, and atualizar skips
        // the client jutsu sync.
        if (!JutsuGateway.ativo()) return false;

        Set<String> desejados = new HashSet<>();          // jutsuIds que devem estar no CrowCore
        StringBuilder anunciar = juntarTrilha(desejados, data, prim, novoPrim, antigoPrim, null);
        anunciar = juntarTrilha(desejados, data, sec, novoSec, antigoSec, anunciar);

        List<String> naApi = JutsuGateway.getUnlocked(mp);
        boolean mudou = false;

        // adiciona o que falta
        for (String jutsuId : desejados) {
            // A null list is treated as empty: every wanted jutsu is added and the removal pass
            // below is skipped.
            if (naApi == null || !naApi.contains(jutsuId)) {
                JutsuGateway.addJutsu(mp, jutsuId);
                mudou = true;
                if (NEConfig.autoEquiparSlots)
                    JutsuGateway.equiparEmSlotLivre(mp, jutsuId);
            }
        }

        // remove jutsus de elemento que nao sao mais desejados: qualquer
        // um se a config pedir, senao so os dos elementos do jogador.
        // Jutsus que nao sao de elemento nunca sao tocados.
        if (naApi != null && !naApi.isEmpty()) {
            Set<String> todosElem = ElementsConfig.allJutsuIds();
            // Iterates over an array copy, so removeJutsu inside the loop never changes the list
            // being walked.
            String[] atuais = naApi.toArray(new String[naApi.size()]);
            for (int i = 0; i < atuais.length; i++) {
                String jutsu = atuais[i];
                // Jutsus unknown to the element config belong to other systems and are never
                // removed. Jutsus still wanted are kept.
                if (!todosElem.contains(jutsu) || desejados.contains(jutsu)) continue;
                // With the option off, only jutsus of the current primary or secondary are
                // removed. Jutsus of an element the player no longer has stay in CrowCore.
                if (NEConfig.limparJutsusDeOutrosElementos
                        || pertence(prim, jutsu) || pertence(sec, jutsu)) {
                    JutsuGateway.removeJutsu(mp, jutsu);
                    mudou = true;
                }
            }
        }

        if (avisarGanho && anunciar != null && NEConfig.anunciarDesbloqueio) {
            mp.func_145747_a(new ChatComponentText(
                    Reference.PREFIX + "§aNovo jutsu liberado: §f" + anunciar
                    + (JutsuGateway.simulando() ? " §8(simulacao: crow ausente)" : "")));
            // mostra o progresso do elemento principal
            if (prim != null) {
                mp.func_145747_a(new ChatComponentText(
                        Reference.PREFIX + "§7Elemento §f" + prim.displayName()
                        + " §8- §7jutsus: §e" + Math.min(novoPrim, prim.total())
                        + "§8/§e" + prim.total()));
                // e quanto falta pro proximo
                int prox = prim.proximoRequisito(status);
                // A negative value is not shown; only a non-negative requirement is printed.
                if (prox >= 0) {
                    mp.func_145747_a(new ChatComponentText(
                            Reference.PREFIX + "§7Proximo em §e"
                            + num(prox) + " §7de " + NEConfig.rotuloModo().toLowerCase() + "."));
                }
            }
        }
        return mudou;
    }

    /** Acrescenta a este set os jutsus da trilha de um elemento ate certo
     *  nivel, e devolve o StringBuilder do anuncio (criado sob demanda). */
    private static StringBuilder juntarTrilha(Set<String> aberto, PlayerElementData data,
                                              ElementDef e, int novoNivel, int antigoNivel,
                                              StringBuilder anuncio) {
        if (e == null) return anuncio;
        List<ElementJutsu> jutsus = e.jutsus;
        for (int i = 0; i < jutsus.size(); i++) {
            String jutsuId = jutsus.get(i).jutsuId();
            // A null jutsuId is skipped but still takes its index, so it uses up one level of the
            // track.
            if (jutsuId == null) continue;
            boolean ganho = data.jutsusConcedidos.contains(jutsuId);
            // The first novoNivel entries of the track are unlocked by status, and a manually
            // granted jutsu is always kept whatever the level. Example: antigoNivel 2, novoNivel 4
            // means indices 0 to 3 are kept and only indices 2 and 3 are announced.
            if (i < novoNivel || ganho) {
                aberto.add(jutsuId);
                // so os que o jogador ainda nao tinha (por status) viram
                // anuncio de NOVO desbloqueio
                if (i >= antigoNivel && !ganho) {
                    // The first name has no separator; each later one is preceded by a comma.
                    if (anuncio == null) anuncio = new StringBuilder();
                    else anuncio.append("§7, §f");
                    anuncio.append(jutsus.get(i).def.displayName());
                }
            }
        }
        return anuncio;
    }

    /* ====================== HELPERS COMPARTILHADOS TELA/GUI ====================== */

    /** Contexto de requisitos do jogador. */
    public static RequisitoCtx contexto(EntityPlayerMP mp) {
        RequisitoCtx ctx = new RequisitoCtx();
        ctx.player = mp;
        ctx.stats = JRMCoreStats.getStats(mp);
        // The context total comes from NEConfig.agregar over the stats, not from statusDe.
        ctx.statusTotal = NEConfig.agregar(ctx.stats);
        ctx.tp = JRMCoreStats.getTP(mp);
        ctx.dinheiro = NEEconomy.saldo(mp);
        // NPCs/quests so sao consultados se algum elemento (ou o segundo elemento) pede quest
        Set<Integer> referenciadas = new HashSet<Integer>(ElementsConfig.questsReferenciadas());
        if (NEConfig.segundoElementoRequisito != null)
            NEConfig.segundoElementoRequisito.coletarQuests(referenciadas);
        // Quest lookups run only when some element or the second-element requirement refers to a
        // quest and the integration is available. Otherwise questsFeitas stays empty.
        if (!referenciadas.isEmpty() && CustomNpcQuests.disponivel()) {
            for (Integer qid : referenciadas) {
                if (CustomNpcQuests.concluiu(mp, qid))
                    ctx.questsFeitas.add(qid);
            }
        }
        return ctx;
    }

    /** Atingiu o DESBLOQUEIO do elemento (nao o total dos jutsus dele) */
    public static boolean qualificado(EntityPlayerMP mp, ElementDef e) {
        return qualificado(e, contexto(mp));
    }

    public static boolean qualificado(ElementDef e, RequisitoCtx ctx) {
        if (e == null) return false;
        if (!e.isBloqueado()) return true;
        // A locked element with no requirement never qualifies on its own. Only the current choice
        // or an admin unlock makes it usable.
        if (!e.temRequisito()) return false;
        return e.desbloqueio.atendido(ctx);
    }

    /** Pode usar AGORA: desbloqueado, escolhido, comprado ou liberado por admin */
    public static boolean podeUsar(EntityPlayerMP mp, PlayerElementData data, ElementDef e) {
        return podeUsar(data, e, contexto(mp));
    }

    public static boolean podeUsar(PlayerElementData data, ElementDef e,
                                   RequisitoCtx ctx) {
        if (e == null) return false;
        if (!e.isBloqueado()) return true;
        // The current element stays usable even after its requirement stops being met.
        if (e.id.equals(data.elemento)) return true;
        if (data.elementosLiberados.contains(e.id)) return true;
        return qualificado(e, ctx);
    }

    private static String qualificadosCsv(RequisitoCtx ctx) {
        List<ElementDef> all = ElementsConfig.all();
        StringBuilder sb = null;
        for (int i = 0; i < all.size(); i++) {
            ElementDef e = all.get(i);
            // Lists only locked elements that have a requirement. Returns "" when none qualify.
            if (!e.isBloqueado() || !e.temRequisito()) continue;
            if (!qualificado(e, ctx)) continue;
            if (sb == null) sb = new StringBuilder(); else sb.append(',');
            sb.append(e.id);
        }
        return sb == null ? "" : sb.toString();
    }

    /**
     * IDs dos jutsus que o jogador de fato tem agora, considerando os
     * DOIS elementos (trilha por status + concedidos manualmente),
     * separados por virgula.
     */
    private static String jutsusLiberadosCsv(PlayerElementData data, ElementDef prim, int nivelPrim,
                                              ElementDef sec, int nivelSec) {
        StringBuilder sb = new StringBuilder();
        juntarCsv(sb, data, prim, nivelPrim);
        juntarCsv(sb, data, sec, nivelSec);
        return sb.toString();
    }

    private static void juntarCsv(StringBuilder sb, PlayerElementData data, ElementDef e, int nivel) {
        if (e == null) return;
        List<ElementJutsu> jutsus = e.jutsus;
        for (int i = 0; i < jutsus.size(); i++) {
            String id = jutsus.get(i).jutsuId();
            if (id == null) continue;
            // Same rule as juntarTrilha: inside the level, or granted by hand.
            if (i >= nivel && !data.jutsusConcedidos.contains(id)) continue;
            if (sb.length() > 0) sb.append(',');
            sb.append(id);
        }
    }

    /** Usos por jutsuId (so dos jutsus da trilha dos elementos do jogador) */
    private static String maestriaCsv(PlayerElementData data, ElementDef prim, ElementDef sec) {
        // Returns "" when mastery is off or nothing has been used yet.
        if (!NEConfig.maestriaAtiva || data.usosDeJutsu.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        juntarMaestria(sb, data, prim);
        juntarMaestria(sb, data, sec);
        return sb.toString();
    }

    private static void juntarMaestria(StringBuilder sb, PlayerElementData data, ElementDef e) {
        if (e == null) return;
        List<ElementJutsu> jutsus = e.jutsus;
        for (int i = 0; i < jutsus.size(); i++) {
            String id = jutsus.get(i).jutsuId();
            if (id == null) continue;
            Integer usos = data.usosDeJutsu.get(id);
            // Zero or missing counts are left out. Each entry reads "id:uses", for example
            // "fogo1:12".
            if (usos == null || usos <= 0) continue;
            if (sb.length() > 0) sb.append(',');
            sb.append(id).append(':').append(usos.intValue());
        }
    }

    private static String questsFeitasCsv(RequisitoCtx ctx) {
        if (ctx.questsFeitas.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        Iterator<Integer> it = ctx.questsFeitas.iterator();
        while (it.hasNext()) {
            if (sb.length() > 0) sb.append(',');
            // The order follows the set's iteration order.
            sb.append(it.next());
        }
        return sb.toString();
    }

    private static void avisarNovosQualificados(EntityPlayerMP mp, PlayerElementData data,
                                                RequisitoCtx ctx) {
        List<ElementDef> all = ElementsConfig.all();
        for (int i = 0; i < all.size(); i++) {
            ElementDef e = all.get(i);
            if (!e.isBloqueado() || !e.temRequisito()) continue;
            // Elements the player already uses, primary or secondary, are skipped.
            if (data.usa(e.id)) continue;
            if (!qualificado(e, ctx)) {
                // perdeu o requisito - permite avisar de novo no futuro
                data.qualificadosAvisados.remove(e.id);
                continue;
            }
            // Set.add is true only the first time, so each element is announced once until the
            // player stops qualifying for it.
            if (data.qualificadosAvisados.add(e.id)) {
                mp.func_145747_a(new ChatComponentText(
                        Reference.PREFIX + "§d[!] §fVoce alcancou o requisito do elemento §f"
                        + e.displayName() + "§f!"));
                mp.func_145747_a(new ChatComponentText(
                        Reference.PREFIX + "§7Ele ja aparece em §f/elementos§7 para escolher."));
            }
        }
    }

    /* ====================== ESCOLHA E TROCA DE ELEMENTO ====================== */

    /**
     * Escolhe (ou troca, se forcar) o elemento.
     *
     * @return null se deu certo, ou uma string com o motivo do erro
     */
    public static String escolher(EntityPlayerMP mp, String elemId, boolean forcar) {
        ElementDef novo = ElementsConfig.get(elemId);
        if (novo == null) return "Elemento desconhecido.";

        PlayerElementData data = ElementStorage.get(mp);
        if (data.temElemento() && !forcar && !NEConfig.permitirTroca) {
            return "Voce ja escolheu um elemento e a troca esta desativada.";
        }
        if (novo.id.equals(data.elemento)) return "Esse ja e o seu elemento.";

        // ELEMENTO BLOQUEADO: exige requisito + custo, a menos que admin
        // force. Checa ANTES de tirar o elemento atual.
        RequisitoCtx ctx = contexto(mp);
        // The permission check and the charge both happen before the current element is changed,
        // so a failure leaves the player as they were.
        if (!forcar && !podeUsar(data, novo, ctx)) {
            return "Esse elemento e restrito. Voce ainda nao cumpre o requisito.";
        }
        boolean cobrar = !forcar && novo.isBloqueado() && novo.temRequisito()
                && novo.desbloqueio.temCusto()
                && !data.elementosLiberados.contains(novo.id);
        if (cobrar) {
            String faltou = cobrar(mp, novo, ctx);
            if (faltou != null) return faltou;
            // Recorded as unlocked, so choosing this element again later never charges a second
            // time.
            data.elementosLiberados.add(novo.id);
        }

        String antigo = data.elemento;
        data.elemento = novo.id;
        data.liberados = 0;
        data.jutsusConcedidos.clear();
        // trocar o PRINCIPAL tambem zera o secundario
        data.elementoSecundario = null;
        data.liberadosSecundario = 0;
        // Counts only real changes. A first choice, with no previous element, is not a change.
        if (antigo != null) data.trocas++;
        ElementStorage.save(mp, data);

        // With the option on, every element jutsu outside the new track is removed at once. With
        // it off, the old element's jutsus stay, because reconciliar only removes jutsus of the
        // current primary or secondary.
        if (NEConfig.limparJutsusDeOutrosElementos) {
            limparOutrosElementos(mp, novo.id);
        }
        // avisarGanho is false so the starting track is not announced as new. forcar makes the
        // client sync go out now.
        atualizar(mp, false, true);

        mp.func_145747_a(new ChatComponentText(
                Reference.PREFIX + "§aElemento definido: §f" + novo.displayName()
                + " §8(" + novo.subtitulo + ")"));
        // Read again after atualizar, because liberados was set to 0 above and is only recomputed
        // from status there.
        int jaTem = ElementStorage.get(mp).liberados;
        if (jaTem > 0) {
            mp.func_145747_a(new ChatComponentText(
                    Reference.PREFIX + "§7Voce comeca com §e" + jaTem
                    + "§7 jutsu(s) liberado(s)."));
        }
        NELog.info(mp.func_70005_c_() + " escolheu o elemento " + novo.id
                + (antigo != null ? " (antes: " + antigo + ")" : ""));
        return null;
    }

    /**
     * Remove do CrowCore TODOS os jutsus de elemento que nao pertencem ao
     * elemento informado (com null, remove todos os jutsus de elemento).
     */
    public static void limparOutrosElementos(EntityPlayerMP mp, String manterElemento) {
        if (!JutsuGateway.ativo()) return;
        Set<String> todosElem = ElementsConfig.allJutsuIds();
        // An empty config would make every jutsu look like it belongs to another system. Returning
        // here keeps the method from touching any of them.
        if (todosElem.isEmpty()) return; // sem config carregado, nao arrisca apagar
        ElementDef manter = ElementsConfig.get(manterElemento);
        List<String> naApi = JutsuGateway.getUnlocked(mp);
        if (naApi == null || naApi.isEmpty()) return;
        String[] atuais = naApi.toArray(new String[naApi.size()]);
        boolean mudou = false;
        for (int i = 0; i < atuais.length; i++) {
            String jutsu = atuais[i];
            // so mexe em jutsus DE ELEMENTO - nunca nos de outros plugins
            if (!todosElem.contains(jutsu)) continue;
            // When manter resolves to no element, every element jutsu is removed.
            if (manter != null && pertence(manter, jutsu)) continue;
            JutsuGateway.removeJutsu(mp, jutsu);
            mudou = true;
        }
        if (mudou) JutsuGateway.syncToClient(mp);
    }

    private static boolean pertence(ElementDef e, String jutsuId) {
        if (e == null) return false;
        List<ElementJutsu> jutsus = e.jutsus;
        for (int i = 0; i < jutsus.size(); i++) {
            if (jutsuId.equals(jutsus.get(i).jutsuId())) return true;
        }
        return false;
    }

    /** Libera um elemento BLOQUEADO pro jogador (admin/comando). */
    public static boolean liberarElemento(EntityPlayerMP mp, ElementDef e) {
        PlayerElementData data = ElementStorage.get(mp);
        // Set.add is false when the element was already unlocked, and then nothing is saved or
        // sent.
        if (!data.elementosLiberados.add(e.id)) return false;   // ja tinha
        ElementStorage.save(mp, data);
        // Access changes no track, so the screen is synced directly without atualizar.
        data.invalidarSync();
        enviarSync(mp, data, statusDe(mp));
        mp.func_145747_a(new ChatComponentText(
                Reference.PREFIX + "§aElemento restrito liberado: §f" + e.displayName()));
        mp.func_145747_a(new ChatComponentText(
                Reference.PREFIX + "§7Use §f/elementos§7 para escolher."));
        return true;
    }

    /** Remove o acesso a um elemento (admin). NAO mexe no elemento atual. */
    public static boolean bloquearElemento(EntityPlayerMP mp, ElementDef e) {
        PlayerElementData data = ElementStorage.get(mp);
        if (!data.elementosLiberados.remove(e.id)) return false;
        ElementStorage.save(mp, data);
        data.invalidarSync();
        enviarSync(mp, data, statusDe(mp));
        return true;
    }

    /** Cobra o custo de um elemento bloqueado. null = pago (ou sem custo). */
    private static String cobrar(EntityPlayerMP mp, ElementDef e,
                                 RequisitoCtx ctx) {
        ElementRequisito req = e.desbloqueio;
        long tp = req.tp;
        long dinheiro = req.dinheiro;

        // confere os itens antes de tirar qualquer coisa
        if (req.itens != null) {
            for (int i = 0; i < req.itens.size(); i++) {
                String entrada = req.itens.get(i);
                if (entrada == null || entrada.isEmpty()) continue;
                int qtd = RequisitoCtx.quantidadeDe(entrada);
                if (ctx.contarItem(entrada) < qtd) {
                    return "Faltam itens: "
                            + RequisitoCtx.nomeDe(entrada)
                            + " x" + qtd + ".";
                }
            }
        }
        if (tp > 0 && !JRMCoreStats.gastarTP(mp, tp)) {
            return "TP insuficiente: e preciso " + num(tp) + ".";
        }
        if (dinheiro > 0 && !NEEconomy.cobrar(mp, dinheiro)) {
            // Money failed after TP was already spent, so the TP is refunded by spending a
            // negative amount. Items have not been taken yet at this point.
            if (tp > 0) JRMCoreStats.gastarTP(mp, -tp);         // devolve o TP
            return "Dinheiro insuficiente: e preciso " + num(dinheiro) + ".";
        }

        // monta o resumo do custo e consome os itens
        StringBuilder sb = new StringBuilder();
        if (tp > 0) sb.append(num(tp)).append(" TP");
        if (dinheiro > 0) {
            if (sb.length() > 0) sb.append(" §7e §f");
            sb.append('$').append(num(dinheiro));
        }
        // Items are consumed only after both TP and money were charged.
        if (req.itens != null) {
            for (int i = 0; i < req.itens.size(); i++) {
                String entrada = req.itens.get(i);
                if (entrada == null || entrada.isEmpty()) continue;
                int consumidos = ctx.consumirItem(entrada);
                if (consumidos > 0) {
                    if (sb.length() > 0) sb.append(" §7e §f");
                    sb.append(consumidos).append("x ")
                            .append(RequisitoCtx.nomeDe(entrada));
                }
            }
        }
        if (sb.length() > 0) {
            mp.func_145747_a(new ChatComponentText(
                    Reference.PREFIX + "§7Custo pago: §f" + sb.toString()));
            NELog.info(mp.func_70005_c_() + " pagou pelo elemento " + e.id
                    + ": " + tp + " TP, " + dinheiro + " de dinheiro"
                    + (req.itens == null ? "" : " e " + req.itens.size() + " tipo(s) de item"));
        }
        return null;
    }

    /* ====================== CONCESSAO MANUAL ====================== */

    /**
     * Concede (ou revoga) jutsus de elemento manualmente, ignorando o
     * requisito.
     *
     * @param elemId    null = elemento atual do jogador
     * @param jutsuArg  alvo: indice (1-n), id, ou "todos"
     */
    public static String concederJutsu(EntityPlayerMP mp, String elemId,
                                       String jutsuArg, boolean conceder) {
        PlayerElementData data = ElementStorage.get(mp);
        ElementDef e;
        if (elemId == null || elemId.isEmpty()) {
            if (!data.temElemento()) return "O jogador nao tem elemento.";
            e = ElementsConfig.get(data.elemento);
            if (e == null) return "O elemento '" + data.elemento + "' nao existe no config.";
        } else {
            e = ElementsConfig.get(elemId);
            if (e == null) return "Elemento desconhecido: " + elemId;
            // vale pro PRINCIPAL e pro SECUNDARIO
            if (!data.usa(e.id)) {
                return "O jogador nao tem o elemento " + e.displayName()
                        + ". Defina com /nationelements set ou segundo antes.";
            }
        }

        List<ElementJutsu> jutsus = e.jutsus;
        List<String> alvos = new ArrayList<>();
        if ("todos".equalsIgnoreCase(jutsuArg)) {
            for (int i = 0; i < jutsus.size(); i++) {
                String id = jutsus.get(i).jutsuId();
                if (id != null) alvos.add(id);
            }
        } else {
            int idx = -1;
            // Text that is not a number leaves idx at -1. Zero and negative numbers also fall
            // through to the lookup by id.
            try { idx = Integer.parseInt(jutsuArg); } catch (NumberFormatException ignored) {}
            if (idx > 0) {
                if (idx > jutsus.size()) {
                    return "O elemento " + e.displayName()
                            + " so tem " + jutsus.size() + " jutsus.";
                }
                // The index is 1-based: "3" picks jutsus.get(2). A null id added here is skipped
                // in the loop below.
                alvos.add(jutsus.get(idx - 1).jutsuId());
            } else {
                boolean achou = false;
                for (int i = 0; i < jutsus.size(); i++) {
                    if (jutsuArg.equals(jutsus.get(i).jutsuId())) { achou = true; break; }
                }
                if (!achou) return "'" + jutsuArg + "' nao faz parte da trilha de "
                        + e.displayName() + ".";
                alvos.add(jutsuArg);
            }
        }

        int alterados = 0;
        for (int i = 0; i < alvos.size(); i++) {
            String id = alvos.get(i);
            if (id == null) continue;
            // Grants are kept in jutsusConcedidos, so they survive any later drop in status until
            // they are revoked.
            boolean mudou = conceder ? data.jutsusConcedidos.add(id)
                    : data.jutsusConcedidos.remove(id);
            if (mudou) alterados++;
        }
        // Nothing changed, so the method returns before saving, syncing or telling the player.
        if (alterados == 0) {
            return conceder ? "O jogador ja tinha isso concedido."
                    : "Nao havia concessao para retirar.";
        }

        ElementStorage.save(mp, data);
        // aplica o jutsu de verdade e sincroniza na hora
        data.invalidarSync();
        atualizar(mp, false, true);
        if (conceder) {
            mp.func_145747_a(new ChatComponentText(
                    Reference.PREFIX + "§aUm administrador liberou " + alterados
                    + " jutsu(s) de §f" + e.displayName() + "§a para voce."));
        } else {
            mp.func_145747_a(new ChatComponentText(
                    Reference.PREFIX + "§eUm administrador retirou " + alterados
                    + " jutsu(s) concedido(s)."));
        }
        NELog.info(mp.func_70005_c_() + (conceder ? " recebeu " : " perdeu ")
                + alterados + " jutsu(s) por concessao manual (" + e.id + ")");
        return null;
    }

    /* ====================== SEASON ====================== */

    /**
     * Zera TUDO do elemento: principal, secundario, concessoes manuais e
     * elementos restritos liberados. O jogador tem que escolher tudo de
     * novo. So remove os jutsus que sao de ELEMENTO (protege os de outros
     * sistemas se houver).
     */
    public static void zerarTudo(EntityPlayerMP mp, String motivo) {
        PlayerElementData data = ElementStorage.get(mp);
        // limpa TODOS os jutsus de elemento do CrowCore (principal,
        // secundario e concedidos)
        limparOutrosElementos(mp, null);
        data.elemento = null;
        data.liberados = 0;
        data.jutsusConcedidos.clear();
        data.elementoSecundario = null;
        data.liberadosSecundario = 0;
        data.elementosLiberados.clear();
        data.qualificadosAvisados.clear();
        // The stored season now matches the config, so verificarSeason will not reset this player
        // again.
        data.season = NEConfig.season;
        ElementStorage.save(mp, data);
        data.invalidarSync();
        atualizar(mp, false, true);
        if (motivo != null) {
            mp.func_145747_a(new ChatComponentText(
                    Reference.PREFIX + motivo));
        }
    }

    /**
     * Reseta se a season atual for diferente da do jogador. Devolve true
     * se o jogador tinha algo a perder.
     */
    public static boolean verificarSeason(EntityPlayerMP mp) {
        PlayerElementData data = ElementStorage.get(mp);
        // When the seasons differ the data is always reset. When there was nothing to lose, the
        // reset only updates the stored season and the player sees no message.
        if (data.season == NEConfig.season) return false;
        // So avisa se ele REALMENTE tinha o que perder
        boolean tinhaAlgo = data.temElemento()
                || !data.jutsusConcedidos.isEmpty()
                || !data.elementosLiberados.isEmpty();
        zerarTudo(mp, tinhaAlgo
                ? "§eNova temporada! Seu elemento foi resetado - escolha outro com §f/elementos"
                : null);
        if (tinhaAlgo)
            NELog.info("Season " + NEConfig.season + ": " + mp.func_70005_c_() + " foi zerado no login.");
        return tinhaAlgo;
    }

    /**
     * Reseta os jutsus concedidos e o secundario, mantendo o elemento
     * principal.
     */
    public static void resetarJutsus(EntityPlayerMP mp) {
        PlayerElementData data = ElementStorage.get(mp);
        data.jutsusConcedidos.clear();
        data.elementoSecundario = null;
        data.liberadosSecundario = 0;
        data.liberados = 0;
        ElementStorage.save(mp, data);
        // limpa os jutsus de elemento do CrowCore agora
        limparOutrosElementos(mp, null);
        data.invalidarSync();
        atualizar(mp, false, true);
    }

    /* ====================== SEGUNDO ELEMENTO ====================== */

    /**
     * Pode escolher o elemento secundario AGORA? Precisa de: recurso
     * ativo, ter o principal, ainda nao ter o secundario, e ou o admin
     * liberou (segundoLiberado) ou cumpriu o requisito automatico.
     */
    public static boolean podeEscolherSegundo(PlayerElementData data,
                                              RequisitoCtx ctx) {
        if (!NEConfig.segundoElementoAtivo) return false;
        if (!data.temElemento()) return false;
        if (data.temSecundario()) return false;
        // An admin unlock skips the automatic requirement. A null or empty requirement means
        // anyone with a primary qualifies.
        if (data.segundoLiberado) return true;
        ElementRequisito req = NEConfig.segundoElementoRequisito;
        return req == null || req.vazio() || req.atendido(ctx);
    }

    /**
     * Define o elemento SECUNDARIO (ou troca o ja existente, se forcar).
     * Cobra o custo se for elemento bloqueado ainda nao liberado.
     * Mesmo retorno do escolher(): null = deu certo.
     */
    public static String escolherSegundo(EntityPlayerMP mp, String elemId, boolean forcar) {
        if (!NEConfig.segundoElementoAtivo) return "O segundo elemento esta desativado neste servidor.";
        ElementDef novo = ElementsConfig.get(elemId);
        if (novo == null) return "Elemento desconhecido.";

        PlayerElementData data = ElementStorage.get(mp);
        if (!data.temElemento()) return "Escolha o elemento principal primeiro.";
        if (novo.id.equals(data.elemento)) return "Esse ja e o seu elemento principal.";
        if (novo.id.equals(data.elementoSecundario)) return "Esse ja e o seu elemento secundario.";
        // trocar o secundario so via forcar (admin) - por padrao e um slot unico
        if (data.temSecundario() && !forcar) return "Voce ja tem um elemento secundario.";

        RequisitoCtx ctx = contexto(mp);
        if (!forcar) {
            if (!podeEscolherSegundo(data, ctx)) {
                return "Voce ainda nao cumpre o requisito para o segundo elemento.";
            }
            // o elemento em si tambem pode ser bloqueado
            if (!podeUsar(data, novo, ctx)) {
                return "Esse elemento e restrito. Voce ainda nao cumpre o requisito dele.";
            }
            // cobra o custo se for elemento bloqueado e ainda nao foi liberado
            boolean cobrar = novo.isBloqueado() && novo.temRequisito()
                    && novo.desbloqueio.temCusto()
                    && !data.elementosLiberados.contains(novo.id);
            if (cobrar) {
                String faltou = cobrar(mp, novo, ctx);
                if (faltou != null) return faltou;
                data.elementosLiberados.add(novo.id);
            }
        }

        data.elementoSecundario = novo.id;
        // Starts from zero, and the atualizar call below computes the level from the current
        // status.
        data.liberadosSecundario = 0;
        ElementStorage.save(mp, data);
        data.invalidarSync();
        // ativa a trilha do secundario no CrowCore ja
        atualizar(mp, false, true);
        mp.func_145747_a(new ChatComponentText(
                Reference.PREFIX + "§bAfinidade secundaria: §f" + novo.displayName()
                + " §8(ate " + NEConfig.tetoSecundario(novo.total()) + " jutsus)"));
        NELog.info(mp.func_70005_c_() + " definiu o segundo elemento: " + novo.id
                + (forcar ? " (por comando)" : ""));
        return null;
    }

    /** Libera (ou retira) o acesso ao segundo elemento pro jogador (admin) */
    public static boolean liberarSegundo(EntityPlayerMP mp, boolean liberar) {
        PlayerElementData data = ElementStorage.get(mp);
        // Returns false without saving when the flag already has this value.
        if (data.segundoLiberado == liberar) return false;
        data.segundoLiberado = liberar;
        ElementStorage.save(mp, data);
        data.invalidarSync();
        // atualizar sends the new podeEscolherSegundo value to the client at once.
        atualizar(mp, false, true);
        if (liberar) {
            mp.func_145747_a(new ChatComponentText(
                    Reference.PREFIX + "§bVoce foi liberado para escolher um §fsegundo elemento§b!"));
            mp.func_145747_a(new ChatComponentText(
                    Reference.PREFIX + "§7Abra §f/elementos§7 e escolha."));
        }
        return true;
    }

    /** Remove o secundario atual (admin). */
    public static void removerSegundo(EntityPlayerMP mp) {
        PlayerElementData data = ElementStorage.get(mp);
        data.elementoSecundario = null;
        data.liberadosSecundario = 0;
        ElementStorage.save(mp, data);
        data.invalidarSync();
        atualizar(mp, false, true);
    }

    /**
     * Apaga o elemento e o secundario, deixando o jogador livre pra
     * escolher de novo.
     *
     * @param limparElemento true = tambem remove do CrowCore os jutsus de
     *                       elemento
     */
    public static void resetar(EntityPlayerMP mp, boolean limparElemento) {
        PlayerElementData data = ElementStorage.get(mp);
        // With false, the old jutsus stay in CrowCore. With no element left, reconciliar removes
        // them only when limparJutsusDeOutrosElementos is set.
        if (limparElemento) limparOutrosElementos(mp, null);
        data.elemento = null;
        data.liberados = 0;
        data.jutsusConcedidos.clear();
        data.elementoSecundario = null;
        data.liberadosSecundario = 0;
        ElementStorage.save(mp, data);
        atualizar(mp, false, true);
    }

    /* ====================== SYNC COM O CLIENTE ====================== */

    /**
     * Manda o estado ja CALCULADO pra interface (niveis, proximo
     * requisito, qualificados, quests, jutsus liberados e maestria).
     */
    public static void enviarSync(EntityPlayerMP mp, PlayerElementData data, int status) {
        ElementDef prim = data.temElemento() ? ElementsConfig.get(data.elemento) : null;
        RequisitoCtx ctx = contexto(mp);
        ElementDef sec = data.temSecundario() ? ElementsConfig.get(data.elementoSecundario) : null;
        int nivelPrim = prim != null ? data.liberados : 0;
        int nivelSec = sec != null ? data.liberadosSecundario : 0;
        int totalPrim = prim != null ? prim.total() : 0;
        int proximo = prim != null ? prim.proximoRequisito(status) : -1;
        // A player with no element can always choose one. Otherwise changing depends on
        // permitirTroca.
        boolean podeTrocar = !data.temElemento() || NEConfig.permitirTroca;
        NENetwork.CHANNEL.sendTo(new PacketSyncElement(
                data.elemento == null ? "" : data.elemento,
                data.liberados,
                totalPrim,
                status,
                proximo,
                podeTrocar,
                data.extrasCodificados(),
                qualificadosCsv(ctx),
                ctx.tp,
                ctx.dinheiro,
                questsFeitasCsv(ctx),
                jutsusLiberadosCsv(data, prim, nivelPrim, sec, nivelSec),
                maestriaCsv(data, prim, sec),
                data.elementoSecundario == null ? "" : data.elementoSecundario,
                podeEscolherSegundo(data, ctx),
                sec != null ? NEConfig.tetoSecundario(sec.total()) : NEConfig.tetoSecundario(4)
                ), mp);
        // Records this status, so precisaSincronizar compares later values against the last one
        // actually sent.
        data.marcarSincronizado(status);
    }

    public static void enviarSync(EntityPlayerMP mp) {
        enviarSync(mp, ElementStorage.get(mp), statusDe(mp));
    }

    /* ====================== AVISO DE ESCOLHA PENDENTE ====================== */

    /**
     * Caso o jogador ainda nao tenha elemento, avisa no chat.
     */
    public static void lembrarEscolha(EntityPlayerMP mp) {
        if (!NEConfig.lembrarEscolha) return;
        PlayerElementData data = ElementStorage.get(mp);
        if (data.temElemento()) {
            return;
        }
        mp.func_145747_a(new ChatComponentText(
                Reference.PREFIX + "§eVoce ainda nao escolheu um elemento!"));
        mp.func_145747_a(new ChatComponentText(
                Reference.PREFIX + "§7Use §f/elementos§7 para abrir a tela e escolher."));
    }

    /* ====================== API PARA OUTROS MODS ====================== */

    /**
     * Conta quantos jutsus GERIDOS pelos elementos o jogador tem agora
     * no CrowCore - INCLUINDO os do secundario e os concedidos
     * manualmente, porque tudo que tem um jutsuId cai na mesma lista.
     */
    public static int contarGeridos(EntityPlayerMP mp) {
        List<String> naApi = JutsuGateway.getUnlocked(mp);
        if (naApi == null) return 0;
        Set<String> geridos = ElementsConfig.allJutsuIds();
        int n = 0;
        // Counts only ids known to the element config. A null list counts as 0.
        for (Iterator<String> it = naApi.iterator(); it.hasNext(); ) {
            if (geridos.contains(it.next())) n++;
        }
        return n;
    }
}
