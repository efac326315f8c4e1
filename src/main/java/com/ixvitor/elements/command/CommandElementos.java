/*
 * Handles the player-facing elements command, which needs no permission. With no arguments it
 * sends a packet that opens the element screen on the client. Otherwise the first argument picks a
 * subcommand: listing the elements the player may see, showing the player's own element and
 * progress, or choosing an element through ProgressionManager. Listing and info read the player's
 * stored data together with the loaded config, and the per-element checks use one shared
 * requirement context.
 */
package com.ixvitor.elements.command;

import com.ixvitor.elements.NEConfig;
import com.ixvitor.elements.Reference;
import com.ixvitor.elements.config.ElementDef;
import com.ixvitor.elements.config.ElementJutsu;
import com.ixvitor.elements.config.ElementsConfig;
import com.ixvitor.elements.config.RequisitoCtx;
import com.ixvitor.elements.data.ElementStorage;
import com.ixvitor.elements.data.PlayerElementData;
import com.ixvitor.elements.network.NENetwork;
import com.ixvitor.elements.network.PacketOpenGui;
import com.ixvitor.elements.progress.ProgressionManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/**
 * Comando dos jogadores. Sem permissão especial (level 0):
 *
 * <pre>
 *   /elementos                  abre a tela de elementos (no cliente com o mod)
 *   /elementos lista            lista os elementos disponíveis
 *   /elementos info             mostra seu elemento atual e progresso
 *   /elementos escolher &lt;id&gt;    escolhe um elemento (se cumprir os requisitos)
 * </pre>
 */
public class CommandElementos extends CommandBase {

    @Override
    public String func_71517_b() {             // getCommandName
        return "elementos";
    }

    @Override
    public List func_71514_a() {               // getCommandAliases
        List a = new ArrayList(2);
        a.add("elemento");
        a.add("element");
        return a;
    }

    @Override
    public String func_71518_a(ICommandSender s) {   // getCommandUsage
        return "/elementos [lista|info|escolher <elemento>]";
    }

    @Override
    public int func_82362_a() {                       // getRequiredPermissionLevel - level 0, jogador
        return 0;
    }

    /**
     * Any sender passes this check, so the check that the sender is a player happens inside
     * processCommand instead.
     */
    @Override
    public boolean func_71519_b(ICommandSender s) {   // canCommandSenderUseCommand
        return true;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {   // processCommand
        // Every branch below needs an EntityPlayerMP for storage lookups and network packets, so
        // other senders are turned away here.
        if (!(sender instanceof EntityPlayerMP)) {
            msg(sender, "§cEste comando so pode ser usado por um jogador.");
            return;
        }
        EntityPlayerMP mp = (EntityPlayerMP) sender;

        if (args.length == 0) {
            // Abre o menu visual no cliente.
            NENetwork.CHANNEL.sendTo(new PacketOpenGui(), mp);
            return;
        }

        // Subcommands are matched in lower case, so "LISTA" works too. Any unknown word falls
        // through to the usage line.
        String sub = args[0].toLowerCase();
        if (sub.equals("lista")) {
            listar(mp);
        } else if (sub.equals("info")) {
            info(mp);
        } else if (sub.equals("escolher")) {
            if (args.length < 2) {
                msg(mp, "§cUso: /elementos escolher <elemento>");
                return;
            }
            // escolher returns null on success or an error message, which is shown in red. This
            // method prints nothing itself when the choice succeeds.
            String erro = ProgressionManager.escolher(mp, args[1], false);
            if (erro != null) msg(mp, "§c" + erro);
        } else {
            msg(mp, "§cUso: " + func_71518_a(sender));
        }
    }

    private void listar(EntityPlayerMP mp) {
        PlayerElementData d = ElementStorage.get(mp);
        List<ElementDef> todos = ElementsConfig.all();
        // This first pass counts visible elements so the header can show the total before the
        // lines. It uses the same podeVer filter as the second loop, so the count matches the
        // printed lines.
        int visiveis = 0;
        for (int i = 0; i < todos.size(); i++) {
            if (podeVer(todos.get(i), d)) visiveis++;
        }

        // The context is built once and reused for every element's podeUsar check and requirement
        // description.
        RequisitoCtx ctx = ProgressionManager.contexto(mp);
        msg(mp, "§6Elementos §8(" + visiveis + ")");
        for (int i = 0; i < todos.size(); i++) {
            ElementDef el = todos.get(i);
            if (!podeVer(el, d)) continue;
            boolean ok = ProgressionManager.podeUsar(d, el, ctx);
            // Open elements get no tag. Restricted ones show liberado when podeUsar passes for
            // this player, and restrito otherwise.
            String tag = !el.isBloqueado() ? "" : (ok ? " §a[liberado]" : " §c[restrito]");
            msg(mp, " §8- §f" + el.displayName() + " §8[§7" + el.id + "§8]" + tag);
            // Para elemento restrito ainda não alcançado, mostra a descrição do requisito.
            if (el.isBloqueado() && !ok && el.temRequisito()) {
                List<String> linhas = el.desbloqueio.descrever(ctx);
                for (int k = 0; k < linhas.size(); k++) msg(mp, "     " + linhas.get(k));
            }
        }
        msg(mp, "§7Use §f/elementos escolher <id>§7 ou abra a tela com §f/elementos§7.");
    }

    private void info(EntityPlayerMP mp) {
        PlayerElementData d = ElementStorage.get(mp);
        int v = ProgressionManager.statusDe(mp);

        if (!d.temElemento()) {
            msg(mp, "§eVoce ainda nao escolheu um elemento.");
            msg(mp, "§7" + NEConfig.rotuloModo() + ": §f" + ProgressionManager.num(v));
            return;
        }

        ElementDef el = ElementsConfig.get(d.elemento);
        // The stored id may not exist in the loaded config. Returning here keeps the lines below
        // from reading a null element.
        if (el == null) {
            msg(mp, "§cSeu elemento (" + d.elemento + ") nao existe mais no config.");
            return;
        }

        msg(mp, "§6Elemento: §f" + el.displayName() + " §8(" + el.subtitulo + ")");
        msg(mp, "§7" + NEConfig.rotuloModo() + ": §f" + ProgressionManager.num(v));
        msg(mp, "§7Jutsus liberados: §e" + d.liberados + "§8/§e" + el.total());
        List<ElementJutsu> jutsus = el.jutsus;
        for (int i = 0; i < jutsus.size(); i++) {
            ElementJutsu j = jutsus.get(i);
            // Jutsus count as unlocked by position in config order. For example, liberados = 2
            // marks indices 0 and 1 as done and shows the requirement for the rest.
            boolean feito = i < d.liberados;
            msg(mp, "  " + (feito ? "§a[X] " : "§8[ ] ")
                    + "§f" + j.def.displayName()
                    + (feito ? "" : " §8- requer " + ProgressionManager.num(j.requisito)));
        }

        // A negative result means no further requirement exists. For example, v = 150 with a next
        // requirement of 200 reports a difference of 50.
        int prox = el.proximoRequisito(v);
        if (prox >= 0) {
            msg(mp, "§7Faltam §e" + ProgressionManager.num(prox - v) + "§7 para o proximo.");
        } else {
            msg(mp, "§aVoce ja liberou todos os jutsus deste elemento.");
        }
    }

    @Override
    public List func_71516_a(ICommandSender s, String[] args) {       // addTabCompletionOptions
        List r = new ArrayList();
        // One argument completes the subcommand names. A second argument after escolher completes
        // element ids that start with the lowercased input.
        if (args.length == 1) {
            addMatching(r, args[0], new String[] {"lista", "info", "escolher"});
        } else if (args.length == 2 && args[0].equalsIgnoreCase("escolher")) {
            List<ElementDef> ts = ElementsConfig.all();
            for (int i = 0; i < ts.size(); i++) {
                if (ts.get(i).id.startsWith(args[1].toLowerCase())) r.add(ts.get(i).id);
            }
        }
        return r;
    }

    // ---- helpers compartilhados ----

    /** Adiciona a "lista" as opções que começam com "prefixo" (autocomplete). */
    static void addMatching(List<String> lista, String prefixo, String[] opcoes) {
        // Case is ignored on both sides, so player names with capitals match too.
        String p = prefixo.toLowerCase();
        for (int i = 0; i < opcoes.length; i++) {
            if (opcoes[i].toLowerCase().startsWith(p)) lista.add(opcoes[i]);
        }
    }

    /**
     * Elemento aberto sempre aparece; restrito aparece se é o do jogador, se já foi liberado
     * para ele ou se tem requisito.
     */
    private static boolean podeVer(ElementDef el, PlayerElementData d) {
        // Checks run from cheapest to most specific. A restricted element stays hidden only when
        // it is not the player's, was not unlocked for them and has no requirement to describe.
        if (!el.isBloqueado()) return true;
        if (el.id.equals(d.elemento)) return true;
        if (d.elementosLiberados.contains(el.id)) return true;
        return el.temRequisito();   // com requisito, aparece para mostrar o que falta
    }

    static void msg(ICommandSender s, String texto) {
        // Every message in this class goes through here, so each line gets the mod's chat prefix.
        s.func_145747_a(new ChatComponentText(Reference.PREFIX + texto));
    }
}
