/*
 * Provides one operator command, /nationelements (alias neadmin), that dispatches on its first
 * argument to admin actions over players' elements and jutsus. The executor lowercases that
 * argument and tests it against a fixed chain of names. The global actions (reload, merge, season,
 * segundojutsus, lista) run without a target. Every other action first needs args[1] to resolve to
 * an online player. The actual state changes go through ProgressionManager, ElementStorage,
 * CrowBridge and JutsuGateway. After a config change the command pushes the new config and
 * progression state to every online player, and tab completion draws from SUBS, online names and
 * element ids.
 */
package com.ixvitor.elements.command;

import com.ixvitor.elements.NEConfig;
import com.ixvitor.elements.NELog;
import com.ixvitor.elements.NationElements;
import com.ixvitor.elements.config.ElementDef;
import com.ixvitor.elements.config.ElementsConfig;
import com.ixvitor.elements.data.ElementStorage;
import com.ixvitor.elements.data.PlayerElementData;
import com.ixvitor.elements.integration.CrowBridge;
import com.ixvitor.elements.integration.JutsuGateway;
import com.ixvitor.elements.network.NENetwork;
import com.ixvitor.elements.network.PacketSyncConfig;
import com.ixvitor.elements.progress.ProgressionManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

/**
 * Comandos de admin, todos num unico comando que roteia o primeiro argumento
 * (/nationelements set|reset|liberar|bloquear|darjutsu|info|... ).
 *
 * Permissao: operador (nivel 2).
 */
public class CommandNEAdmin extends CommandBase {

    /**
     * Feeds only the first-argument tab completion. Routing in the executor uses its own equals
     * checks, so a new subcommand needs both a branch there and an entry here.
     */
    private static final String[] SUBS = {
            "set", "reset", "liberar", "bloquear",
            "darjutsu", "tirarjutsu", "resetjutsus", "zerar",
            "season",
            "segundo", "liberarsegundo", "bloquearsegundo", "segundojutsus",
            "info", "reload", "sync", "merge", "lista"
    };

    @Override public String func_71517_b() { return "nationelements"; }

    @Override
    public List func_71514_a() {
        // Sized for the single alias it holds.
        List aliases = new ArrayList(1);
        aliases.add("neadmin");
        return aliases;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        // Lists only some of the subcommands; uso prints this line in red and then one line for
        // each action.
        return "/nationelements <set|reset|liberar|bloquear|darjutsu|tirarjutsu|info|reload|sync|merge|lista> ...";
    }

    @Override public int func_82362_a() { return 2; }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        // With no arguments nothing runs; only the help is shown.
        if (args.length == 0) {
            uso(sender);
            return;
        }

        // Lowercased once so every branch can use plain equals. Later arguments keep their case
        // and are compared with equalsIgnoreCase where needed.
        String sub = args[0].toLowerCase();

        // ---- Comandos globais ----------------------------------------
        if (sub.equals("reload")) {
            // The reload must come before reenviarParaTodos, because the broadcast reads
            // ElementsConfig.getRawJson and should send the freshly loaded data. The count in the
            // message is likewise read after the reload.
            NationElements.recarregar();
            CommandElementos.msg(sender, "\u00A7aConfiguracoes recarregadas: \u00A7f"
                    + ElementsConfig.size() + " elementos.");
            reenviarParaTodos();
            return;
        }

        if (sub.equals("merge")) {
            // Only a second argument equal to "atualizar", ignoring case, turns on rewriting. Any
            // other second argument runs a plain merge.
            boolean atualizar = args.length >= 2 && args[1].equalsIgnoreCase("atualizar");
            int escritos = CrowBridge.mesclarJutsusNoCrow(NationElements.getConfigDir(), atualizar);
            // The crow config is reloaded and re-sent only when at least one entry was written. A
            // result of 0 leaves players untouched.
            if (escritos > 0) {
                // Reloaded before reenviarConfigDoCrow so that the per-player send follows what
                // the merge just wrote.
                CrowBridge.recarregarConfigDoCrow(NationElements.getConfigDir());
                reenviarConfigDoCrow();
                CommandElementos.msg(sender, "\u00A7a" + escritos
                        + " entrada(s) gravadas no jutsus.json do crow.");
                if (atualizar) {
                    CommandElementos.msg(sender,
                            "\u00A77Entradas ne_* foram reescritas a partir do elements.json.");
                }
            } else {
                CommandElementos.msg(sender,
                        "\u00A77Nada a fazer: o jutsus.json ja esta em dia.");
                if (!atualizar) {
                    CommandElementos.msg(sender,
                            "\u00A77Para reescrever dano/formula: \u00A7f/nationelements merge atualizar");
                }
            }
            return;
        }

        if (sub.equals("season")) {
            // Without a value the command only reports the current season and prints instructions;
            // nothing is changed.
            if (args.length < 2) {
                CommandElementos.msg(sender, "\u00A76Temporada atual: \u00A7f" + NEConfig.season);
                CommandElementos.msg(sender,
                        "\u00A77Para virar: \u00A7f/nationelements season proxima confirmar");
                CommandElementos.msg(sender,
                        "\u00A77Ou um numero: \u00A7f/nationelements season 3 confirmar");
                CommandElementos.msg(sender,
                        "\u00A78Zera elemento, jutsus e liberacoes de TODO MUNDO.");
                CommandElementos.msg(sender,
                        "\u00A78Quem estiver offline e zerado no proximo login.");
                return;
            }

            int novaTemporada;
            // Accepts the word with or without the accent and advances by one, so season 4 becomes
            // 5.
            if (args[1].equalsIgnoreCase("proxima") || args[1].equalsIgnoreCase("próxima")) {
                novaTemporada = NEConfig.season + 1;
            } else {
                try {
                    // Any integer is taken as the target, including one lower than the current
                    // season, for example 2 while the season is 4.
                    novaTemporada = Integer.parseInt(args[1]);
                } catch (NumberFormatException e) {
                    CommandElementos.msg(sender, "\u00A7cUse um numero ou 'proxima'.");
                    return;
                }
            }

            // Checked before the confirmation step, so asking for the current season never reaches
            // the reset.
            if (novaTemporada == NEConfig.season) {
                CommandElementos.msg(sender,
                        "\u00A7cA temporada ja e " + novaTemporada + ".");
                return;
            }

            // Confirmation is the third argument. The warning echoes args[1] exactly as typed, so
            // the suggested command repeats the same target.
            boolean confirmou = args.length >= 3 && args[2].equalsIgnoreCase("confirmar");
            if (!confirmou) {
                CommandElementos.msg(sender,
                        "\u00A7c\u00A7lATENCAO: isso zera o elemento e os jutsus de TODOS.");
                CommandElementos.msg(sender,
                        "\u00A77Confirme com: \u00A7f/nationelements season "
                                + args[1] + " confirmar");
                return;
            }

            // The old value is kept for the summary message and the log line.
            int antiga = NEConfig.season;
            // Set and saved before the loop, so anything the per-player check reads from NEConfig
            // already holds the new season.
            NEConfig.season = novaTemporada;
            NEConfig.salvar(NationElements.getConfigDir());

            // Quem esta online agora: zera na hora.
            // Os offline caem no ProgressionManager.verificarSeason no login.
            int onlineZerados = 0;
            int onlineTotal = 0;
            MinecraftServer server = MinecraftServer.func_71276_C();
            if (server != null && server.func_71203_ab() != null) {
                // Iterates an array copy, so the player list can change during the resets without
                // disturbing the loop.
                Object[] players = server.func_71203_ab()
                        .field_72404_b.toArray();
                for (int i = 0; i < players.length; i++) {
                    // Entries that are not EntityPlayerMP are skipped and not counted in the
                    // total.
                    if (!(players[i] instanceof EntityPlayerMP)) continue;
                    onlineTotal++;
                    // Only players for whom verificarSeason returns true are counted as reset. For
                    // example, with 5 online and 2 true results the report reads "2 de 5".
                    if (ProgressionManager.verificarSeason((EntityPlayerMP) players[i])) {
                        onlineZerados++;
                    }
                }
            }

            CommandElementos.msg(sender, "\u00A7aTemporada \u00A7f" + antiga
                    + " \u00A7a-> \u00A7f" + novaTemporada);
            CommandElementos.msg(sender, "\u00A7a" + onlineZerados + " de "
                    + onlineTotal + " jogador(es) online zerados.");
            CommandElementos.msg(sender,
                    "\u00A77Os offline serao zerados quando entrarem.");
            NELog.info("SEASON RESET: " + antiga + " -> " + novaTemporada
                    + " por " + sender.func_70005_c_()
                    + " (" + onlineZerados + " online zerados)");
            return;
        }

        if (sub.equals("segundojutsus")) {
            if (args.length < 2) {
                CommandElementos.msg(sender, "\u00A76Jutsus do elemento secundario: \u00A7f"
                        + (NEConfig.segundoElementoJutsus <= 0
                        ? "todos" : String.valueOf(NEConfig.segundoElementoJutsus)));
                CommandElementos.msg(sender,
                        "\u00A77Mudar: \u00A7f/nationelements segundojutsus <numero|todos>");
                return;
            }

            int novo;
            if (args[1].equalsIgnoreCase("todos")) {
                novo = 0;
            } else {
                try {
                    novo = Integer.parseInt(args[1]);
                } catch (NumberFormatException e) {
                    CommandElementos.msg(sender, "\u00A7cUse um numero ou 'todos'.");
                    return;
                }
            }

            // No range check is applied beyond the integer parse.
            NEConfig.segundoElementoJutsus = novo;
            NEConfig.salvar(NationElements.getConfigDir());

            // O limite entra na config que vai pro cliente: as paginas
            // precisam refletir na hora.
            reenviarParaTodos();

            CommandElementos.msg(sender, "\u00A7aElemento secundario agora libera \u00A7f"
                    + (novo <= 0 ? "a trilha inteira" : novo + " jutsu(s)")
                    + "\u00A7a.");
            NELog.info("segundoElementoJutsus alterado para " + novo + " por "
                    + sender.func_70005_c_());
            return;
        }

        if (sub.equals("lista")) {
            // Prints the count and each id with its jutsu total. Elements for which isBloqueado is
            // true are tagged as restricted.
            List<ElementDef> lista = ElementsConfig.all();
            CommandElementos.msg(sender, "\u00A76" + lista.size() + " elementos carregados:");
            for (int i = 0; i < lista.size(); i++) {
                ElementDef def = lista.get(i);
                CommandElementos.msg(sender, " \u00A78- \u00A7f" + def.id
                        + " \u00A77(" + def.total() + " jutsus)"
                        + (def.isBloqueado() ? " \u00A7c[restrito]" : ""));
            }
            return;
        }

        // ---- Comandos que pedem jogador ------------------------------
        if (args.length < 2) {
            uso(sender);
            return;
        }

        // Only online players can be resolved, so these actions cannot target offline accounts.
        EntityPlayerMP alvo = jogador(args[1]);
        if (alvo == null) {
            CommandElementos.msg(sender, "\u00A7cJogador nao encontrado ou offline: " + args[1]);
            return;
        }

        if (sub.equals("liberar") || sub.equals("bloquear")) {
            if (args.length < 3) {
                CommandElementos.msg(sender,
                        "\u00A7cUso: /nationelements " + sub + " <jogador> <elemento|todos>");
                return;
            }
            boolean liberar = sub.equals("liberar");
            String id = args[2].toLowerCase();

            if (id.equals("todos")) {
                int contados = 0;
                List<ElementDef> lista = ElementsConfig.all();
                for (int i = 0; i < lista.size(); i++) {
                    ElementDef def = lista.get(i);
                    if (!def.isBloqueado()) continue;
                    boolean ok = liberar
                            ? ProgressionManager.liberarElemento(alvo, def)
                            : ProgressionManager.bloquearElemento(alvo, def);
                    if (ok) contados++;
                }
                CommandElementos.msg(sender, "\u00A7a" + contados + " elemento(s) restrito(s) "
                        + (liberar ? "liberado(s) para \u00A7f" : "bloqueado(s) para \u00A7f")
                        + alvo.func_70005_c_());
                return;
            }

            ElementDef def = ElementsConfig.get(id);
            if (def == null) {
                CommandElementos.msg(sender, "\u00A7cElemento desconhecido: " + args[2]);
                return;
            }
            // Unrestricted elements are refused here without any call to ProgressionManager, since
            // there is nothing to unlock or lock.
            if (!def.isBloqueado()) {
                CommandElementos.msg(sender, "\u00A77'" + def.id
                        + "' nao e restrito: ja esta disponivel para todos.");
                return;
            }

            boolean mudou = liberar
                    ? ProgressionManager.liberarElemento(alvo, def)
                    : ProgressionManager.bloquearElemento(alvo, def);
            if (mudou) {
                CommandElementos.msg(sender, "\u00A7a" + def.displayName()
                        + (liberar ? " \u00A7aliberado para \u00A7f" : " \u00A7abloqueado para \u00A7f")
                        + alvo.func_70005_c_());
            } else {
                CommandElementos.msg(sender, "\u00A77Nada mudou: ja estava "
                        + (liberar ? "liberado." : "bloqueado."));
            }

        } else if (sub.equals("segundo")) {
            if (args.length < 3) {
                CommandElementos.msg(sender,
                        "\u00A7cUso: /nationelements segundo <jogador> <elemento|remover>");
                return;
            }
            // "remover" is matched case-insensitively before the argument is passed on as an
            // element id.
            if (args[2].equalsIgnoreCase("remover")) {
                ProgressionManager.removerSegundo(alvo);
                CommandElementos.msg(sender, "\u00A7aAfinidade secundaria de \u00A7f"
                        + alvo.func_70005_c_() + "\u00A7a removida.");
                return;
            }
            // The true flag goes with the "(requisito ignorado)" success text. A non-null return
            // is an error message and is shown in red.
            String erro = ProgressionManager.escolherSegundo(alvo, args[2], true);
            if (erro != null) {
                CommandElementos.msg(sender, "\u00A7c" + erro);
            } else {
                CommandElementos.msg(sender, "\u00A7a2a afinidade de \u00A7f"
                        + alvo.func_70005_c_() + "\u00A7a definida como \u00A7f"
                        + args[2] + " \u00A78(requisito ignorado)");
            }

        } else if (sub.equals("liberarsegundo") || sub.equals("bloquearsegundo")) {
            // Needs no third argument; the player alone decides who is affected, and a false
            // return means the flag was already in that state.
            boolean liberar = sub.equals("liberarsegundo");
            if (ProgressionManager.liberarSegundo(alvo, liberar)) {
                CommandElementos.msg(sender, "\u00A7a" + alvo.func_70005_c_()
                        + (liberar ? "\u00A7a pode escolher a 2a afinidade sem requisito."
                                   : "\u00A7a perdeu o acesso liberado a 2a afinidade."));
            } else {
                CommandElementos.msg(sender, "\u00A77Nada mudou.");
            }

        } else if (sub.equals("resetjutsus")) {
            // Both the admin and the target are told. The hint explains that only
            // progression-granted jutsus come back.
            ProgressionManager.resetarJutsus(alvo);
            CommandElementos.msg(sender, "\u00A7aJutsus de \u00A7f"
                    + alvo.func_70005_c_() + "\u00A7a resetados (concessoes removidas).");
            CommandElementos.msg(sender,
                    "\u00A77Ele recebe de volta so o que a progressao permite.");
            CommandElementos.msg(alvo,
                    "\u00A7eSeus jutsus de elemento foram resetados por um administrador.");

        } else if (sub.equals("zerar")) {
            // As with season, nothing is erased without a third argument "confirmar". The hint
            // uses the resolved player name rather than the text typed.
            boolean confirmou = args.length >= 3 && args[2].equalsIgnoreCase("confirmar");
            if (!confirmou) {
                CommandElementos.msg(sender, "\u00A7cIsso apaga elemento, jutsus e liberacoes de \u00A7f"
                        + alvo.func_70005_c_() + "\u00A7c.");
                CommandElementos.msg(sender,
                        "\u00A77Confirme com: \u00A7f/nationelements zerar "
                                + alvo.func_70005_c_() + " confirmar");
                return;
            }
            // The target's notice is passed into zerarTudo, so this branch sends no separate
            // message to the player.
            ProgressionManager.zerarTudo(alvo,
                    "\u00A7eSeu elemento e seus jutsus foram zerados por um administrador.");
            CommandElementos.msg(sender, "\u00A7a" + alvo.func_70005_c_() + " zerado por completo.");

        } else if (sub.equals("darjutsu") || sub.equals("tirarjutsu")) {
            if (args.length < 3) {
                CommandElementos.msg(sender, "\u00A7cUso: /nationelements " + sub
                        + " <jogador> [elemento] <numero|id|todos>");
                CommandElementos.msg(sender,
                        "\u00A77Sem o elemento, usa o principal do jogador.");
                CommandElementos.msg(sender,
                        "\u00A77Ex.: /nationelements darjutsu " + args[1] + " raiton 1");
                return;
            }
            // Argument layout: with four or more arguments, args[2] is the element and args[3] the
            // jutsu. With three, a known element id in args[2] means jutsu "1". Otherwise args[2]
            // is the jutsu and the element stays null. Examples: "raiton 2" gives raiton/2,
            // "raiton" gives raiton/1, and "3" gives null/3, which the usage text says falls back
            // to the player's main element.
            boolean conceder = sub.equals("darjutsu");
            String elemento = null;
            String jutsu = args[2];
            if (args.length >= 4) {
                elemento = args[2];
                jutsu = args[3];
            } else if (ElementsConfig.get(args[2]) != null) {
                // `/darjutsu <jogador> <elemento>` (sem jutsu): usa o
                // PRIMEIRO do caminho.
                elemento = args[2];
                jutsu = "1";
            }

            // Returns null on success or an error text. The conceder flag selects granting or
            // removing.
            String erro = ProgressionManager.concederJutsu(alvo, elemento, jutsu, conceder);
            if (erro != null) {
                CommandElementos.msg(sender, "\u00A7c" + erro);
            } else {
                // The element is printed only when one was given or inferred.
                CommandElementos.msg(sender, "\u00A7a" + (conceder ? "Concedido a \u00A7f" : "Retirado de \u00A7f")
                        + alvo.func_70005_c_() + "\u00A7a: \u00A7f"
                        + (elemento == null ? "" : elemento + " ") + jutsu);
                if (conceder) {
                    CommandElementos.msg(sender,
                            "\u00A77A concessao fica gravada: a progressao nao remove.");
                }
            }

        } else if (sub.equals("set")) {
            if (args.length < 3) {
                CommandElementos.msg(sender,
                        "\u00A7cUso: /nationelements set <jogador> <elemento>");
                return;
            }
            // Same contract as escolherSegundo: the true flag and a null return meaning success.
            String erro = ProgressionManager.escolher(alvo, args[2], true);
            if (erro != null) {
                CommandElementos.msg(sender, "\u00A7c" + erro);
            } else {
                CommandElementos.msg(sender, "\u00A7aElemento de \u00A7f"
                        + alvo.func_70005_c_() + "\u00A7a definido como \u00A7f" + args[2]);
            }

        } else if (sub.equals("reset")) {
            // Jutsus are removed by default. Only a third argument "manter" keeps them, which is
            // why resetar receives the negation.
            boolean manter = args.length >= 3 && args[2].equalsIgnoreCase("manter");
            ProgressionManager.resetar(alvo, !manter);
            CommandElementos.msg(sender, "\u00A7aElemento de \u00A7f"
                    + alvo.func_70005_c_() + "\u00A7a resetado"
                    + (manter ? " (jutsus mantidos)." : " (jutsus removidos)."));
            CommandElementos.msg(alvo, "\u00A7eSeu elemento foi resetado por um administrador.");

        } else if (sub.equals("sync")) {
            // Unlike reenviarParaTodos, this reloads the player's stored data instead of taking
            // the cached copy. It then invalidates the sync state, sends config only where
            // deveEnviarConfig allows, and reruns progression.
            ElementStorage.reload(alvo).invalidarSync();
            if (NENetwork.deveEnviarConfig(alvo)) {
                NENetwork.CHANNEL.sendTo(
                        new PacketSyncConfig(ElementsConfig.getRawJson()), alvo);
            }
            ProgressionManager.atualizar(alvo, false, true);
            CommandElementos.msg(sender, "\u00A7a" + alvo.func_70005_c_() + " re-sincronizado.");

        } else if (sub.equals("info")) {
            // Collects the stored data and the progression status and prints one line for each
            // field.
            PlayerElementData data = ElementStorage.get(alvo);
            int status = ProgressionManager.statusDe(alvo);
            CommandElementos.msg(sender, "\u00A76" + alvo.func_70005_c_());
            CommandElementos.msg(sender, " \u00A77Elemento: \u00A7f"
                    + (data.temElemento() ? data.elemento : "nenhum"));
            CommandElementos.msg(sender, " \u00A77Secundario: \u00A7f"
                    + (data.temSecundario() ? data.elementoSecundario : "nenhum")
                    + (data.segundoLiberado ? " \u00A78(liberado por comando)" : ""));
            CommandElementos.msg(sender, " \u00A77" + NEConfig.rotuloModo()
                    + ": \u00A7f" + ProgressionManager.num(status));
            CommandElementos.msg(sender, " \u00A77Liberados: \u00A7f" + data.liberados);
            CommandElementos.msg(sender, " \u00A77Trocas: \u00A7f" + data.trocas);
            CommandElementos.msg(sender, " \u00A77Jutsus concedidos na mao: \u00A7f"
                    + (data.jutsusConcedidos.isEmpty() ? "\u00A78(nenhum)"
                    : join(new ArrayList<String>(data.jutsusConcedidos))));
            CommandElementos.msg(sender, " \u00A77Restritos liberados: \u00A7f"
                    + (data.elementosLiberados.isEmpty() ? "\u00A78(nenhum)"
                    : join(new ArrayList<String>(data.elementosLiberados))));
            CommandElementos.msg(sender, " \u00A77Jutsus de elemento concedidos: \u00A7f"
                    + ProgressionManager.contarGeridos(alvo));
            // Three outcomes are shown: "crow", "simulacao", and anything else as switched off.
            String modo = JutsuGateway.modo();
            CommandElementos.msg(sender, " \u00A77Modo de concessao: "
                    + (modo.equals("crow") ? "\u00A7acrow (real)"
                    : modo.equals("simulacao") ? "\u00A7esimulacao (crow ausente)"
                    : "\u00A7cdesligado"));

            // A null list or null slots array leaves out its lines entirely. Slots are numbered
            // from 1, and a null or empty slot shows as empty.
            List<String> unlocked = JutsuGateway.getUnlocked(alvo);
            String[] slots = JutsuGateway.getSlots(alvo);
            if (unlocked != null) {
                CommandElementos.msg(sender, " \u00A77Lista: \u00A7f"
                        + (unlocked.isEmpty() ? "\u00A78(vazia)" : join(unlocked)));
            }
            if (slots != null) {
                for (int i = 0; i < slots.length; i++) {
                    CommandElementos.msg(sender, "   \u00A76Slot " + (i + 1)
                            + ": \u00A7f" + (slots[i] != null && !slots[i].isEmpty()
                            ? slots[i] : "\u00A78(vazio)"));
                }
            }

        } else {
            // Reached only by an unknown subcommand whose player did resolve.
            uso(sender);
        }
    }

    /**
     * Empurra a config atualizada pro cliente e o estado pro crow de todos
     * online, depois do merge gravar o jutsus.json novo.
     */
    private void reenviarConfigDoCrow() {
        // Iterates the live player list. For each player it sends the crow config first and then
        // the crow sync.
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null || server.func_71203_ab() == null) return;
        List jogadores = server.func_71203_ab().field_72404_b;
        for (int i = 0; i < jogadores.size(); i++) {
            Object o = jogadores.get(i);
            if (!(o instanceof EntityPlayerMP)) continue;
            EntityPlayerMP jogador = (EntityPlayerMP) o;
            CrowBridge.enviarConfigDoCrow(jogador);
            CrowBridge.syncToClient(jogador);
        }
    }

    /**
     * Empurra a config nova pra todo mundo online, pra o efeito aparecer
     * sem ninguem precisar relogar.
     */
    private void reenviarParaTodos() {
        // Runs per player in this order: send the raw config JSON when deveEnviarConfig allows,
        // invalidate the cached sync state, then rerun progression, so everyone sees the change
        // without relogging.
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null || server.func_71203_ab() == null) return;

        List jogadores = server.func_71203_ab().field_72404_b;
        for (int i = 0; i < jogadores.size(); i++) {
            Object o = jogadores.get(i);
            if (!(o instanceof EntityPlayerMP)) continue;
            EntityPlayerMP jogador = (EntityPlayerMP) o;
            if (NENetwork.deveEnviarConfig(jogador)) {
                NENetwork.CHANNEL.sendTo(
                        new PacketSyncConfig(ElementsConfig.getRawJson()), jogador);
            }
            ElementStorage.get(jogador).invalidarSync();
            ProgressionManager.atualizar(jogador, false, true);
        }
    }

    /**
     * Joins with a gray comma and switches back to white for each item: [a, b] gives "a§8, §fb".
     * An empty list yields an empty string, but the callers in info check isEmpty first.
     */
    private static String join(List<String> lista) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lista.size(); i++) {
            if (i > 0) sb.append("\u00A78, \u00A7f");
            sb.append(lista.get(i));
        }
        return sb.toString();
    }

    /**
     * Returns null when the server or its player list is unavailable, or when no online player has
     * that name; callers report that as "not found or offline".
     */
    private static EntityPlayerMP jogador(String nome) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null || server.func_71203_ab() == null) return null;
        return server.func_71203_ab().func_152612_a(nome);
    }

    /**
     * Prints the short usage line in red, then one gray line per action with its description.
     */
    private void uso(ICommandSender sender) {
        CommandElementos.msg(sender, "\u00A7c" + func_71518_a(sender));
        CommandElementos.msg(sender, "\u00A77 set <jogador> <elemento> \u00A78- define o elemento");
        CommandElementos.msg(sender, "\u00A77 reset <jogador> [manter] \u00A78- zera o elemento (o jogador escolhe outro)");
        CommandElementos.msg(sender, "\u00A77 liberar <jogador> <elemento|todos> \u00A78- libera um elemento restrito");
        CommandElementos.msg(sender, "\u00A77 bloquear <jogador> <elemento|todos> \u00A78- retira a liberacao");
        CommandElementos.msg(sender, "\u00A77 darjutsu <jogador> [elemento] <numero|id|todos> \u00A78- concede um jutsu");
        CommandElementos.msg(sender, "\u00A77 tirarjutsu <jogador> [elemento] <numero|id|todos> \u00A78- desfaz");
        CommandElementos.msg(sender, "\u00A77 resetjutsus <jogador> \u00A78- devolve os jutsus ao que a progressao manda");
        CommandElementos.msg(sender, "\u00A77 zerar <jogador> confirmar \u00A78- apaga elemento e jutsus dele");
        CommandElementos.msg(sender, "\u00A77 season [numero|proxima] confirmar \u00A78- reset de temporada (todos)");
        CommandElementos.msg(sender, "\u00A77 segundo <jogador> <elemento|remover> \u00A78- define a 2a afinidade");
        CommandElementos.msg(sender, "\u00A77 liberarsegundo <jogador> \u00A78- deixa escolher a 2a sem requisito");
        CommandElementos.msg(sender, "\u00A77 segundojutsus <n|todos> \u00A78- quantos jutsus a 2a afinidade da");
        CommandElementos.msg(sender, "\u00A77 info <jogador> \u00A78- mostra o estado");
        CommandElementos.msg(sender, "\u00A77 sync <jogador> \u00A78- re-sincroniza");
        CommandElementos.msg(sender, "\u00A77 reload \u00A78- recarrega os arquivos de config");
        CommandElementos.msg(sender, "\u00A77 merge [atualizar] \u00A78- injeta (ou reescreve) os jutsus no crow");
        CommandElementos.msg(sender, "\u00A77 lista \u00A78- lista os elementos");
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        // Picks suggestions by how many arguments are being typed. It returns an empty list when
        // no case matches, for example a fifth argument.
        List<String> opcoes = new ArrayList<String>();

        if (args.length == 1) {
            CommandElementos.addMatching(opcoes, args[0], SUBS);
        } else if (args.length == 2) {
            MinecraftServer server = MinecraftServer.func_71276_C();
            if (server != null && server.func_71203_ab() != null) {
                String[] nomes = server.func_71203_ab().func_72369_d();
                CommandElementos.addMatching(opcoes, args[1], nomes);
            }
        } else if (args.length == 3
                && (args[0].equalsIgnoreCase("darjutsu") || args[0].equalsIgnoreCase("tirarjutsu"))) {
            // Element ids are matched by prefix against the lowercased input and added without
            // going through addMatching. The jutsu shortcuts are added after them, so an element
            // and a number appear together at this position.
            List<ElementDef> lista = ElementsConfig.all();
            for (int i = 0; i < lista.size(); i++) {
                if (lista.get(i).id.startsWith(args[2].toLowerCase())) {
                    opcoes.add(lista.get(i).id);
                }
            }
            CommandElementos.addMatching(opcoes, args[2],
                    new String[]{"1", "2", "3", "4", "todos"});
        } else if (args.length == 4
                && (args[0].equalsIgnoreCase("darjutsu") || args[0].equalsIgnoreCase("tirarjutsu"))) {
            CommandElementos.addMatching(opcoes, args[3],
                    new String[]{"1", "2", "3", "4", "todos"});
        } else if (args.length == 3 && args[0].equalsIgnoreCase("segundo")) {
            List<ElementDef> lista = ElementsConfig.all();
            for (int i = 0; i < lista.size(); i++) {
                if (lista.get(i).id.startsWith(args[2].toLowerCase())) {
                    opcoes.add(lista.get(i).id);
                }
            }
            // Adds "remover" next to the element ids because the segundo branch accepts either.
            CommandElementos.addMatching(opcoes, args[2], new String[]{"remover"});
        } else if (args.length == 3
                && (args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("liberar")
                || args[0].equalsIgnoreCase("bloquear"))) {
            List<ElementDef> lista = ElementsConfig.all();
            for (int i = 0; i < lista.size(); i++) {
                if (lista.get(i).id.startsWith(args[2].toLowerCase())) {
                    opcoes.add(lista.get(i).id);
                }
            }
        }
        return opcoes;
    }

    @Override
    public boolean func_82358_a(String[] args, int index) {
        // Marks index 1, the player argument in every targeted subcommand, as the position that
        // holds a player name.
        return index == 1;
    }
}
