package com.ixvitor.elements.combat;

import com.ixvitor.elements.NEConfig;
import com.ixvitor.elements.NELog;
import com.ixvitor.elements.Reference;
import com.ixvitor.elements.config.ElementDef;
import com.ixvitor.elements.config.ElementJutsu;
import com.ixvitor.elements.config.ElementsConfig;
import com.ixvitor.elements.data.ElementStorage;
import com.ixvitor.elements.data.PlayerElementData;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Ajusta o dano de jutsus conforme a vantagem elemental e a maestria do atacante.
 *
 * <p>Indexamos de antemão: classe de projétil para elemento, e classe de projétil
 * para o jutsu (que é o que vale para a maestria). Aí, por hit, a conta é O(1).
 *
 * <p>Erros no caminho do dano não interrompem o combate; o hit só fica sem ajuste.
 */
public class ElementalCombat {

    /**
     * Both index maps are replaced whole in reindexar and never changed after assignment, so a hit
     * reads either the old index or the new one, never a half-built one.
     */
    private static volatile Map<String, String> classeParaElemento = new HashMap<String, String>();
    /** Classe de jutsu para o id do jutsu, usado na maestria. Guarda o primeiro jutsu da classe. */
    private static volatile Map<String, String> classeParaJutsu = new HashMap<String, String>();

    /** Reconstrói os índices a partir do config carregado. */
    public static void reindexar() {
        Map<String, String> novoElemento = new HashMap<String, String>();
        Map<String, String> novoJutsu = new HashMap<String, String>();
        for (ElementDef e : ElementsConfig.all()) {
            for (ElementJutsu j : e.jutsus) {
                if (j.def == null || j.def.classe == null) continue;
                // Like the jutsu map, a class listed under several elements maps to the first
                // element in config order.
                if (!novoElemento.containsKey(j.def.classe)) novoElemento.put(j.def.classe, e.id);
                // Vários jutsus podem apontar para a mesma classe; fica com o primeiro na ordem do config.
                if (!novoJutsu.containsKey(j.def.classe)) {
                    novoJutsu.put(j.def.classe, j.def.id);
                }
            }
        }
        classeParaElemento = novoElemento;
        classeParaJutsu = novoJutsu;
        NELog.debug("Combate elemental indexou " + novoElemento.size() + " classes de jutsu.");
    }

    @SubscribeEvent
    public void onHurt(LivingHurtEvent e) {
        try {
            ajustar(e);
        } catch (Throwable t) {
            // Em erro, o dano fica como estava; só registra no log.
            NELog.error("Erro ao ajustar o dano elemental (dano mantido como estava)", t);
        }
    }

    private void ajustar(LivingHurtEvent e) {
        // Zero or negative damage is left untouched.
        if (e.ammount <= 0f) return;
        if (e.entityLiving == null || e.entityLiving.field_70170_p.field_72995_K) return;
        boolean vantagem = NEConfig.vantagemElemental;
        boolean maestria = NEConfig.maestriaAtiva;
        if (!vantagem && !maestria) return; // recursos desligados

        Entity fonte = e.source.func_76364_f();
        if (fonte == null) return;
        // The key is the fully qualified class name of the source entity, compared exactly. A
        // subclass of a mapped class does not match.
        String classeJutsu = fonte.getClass().getName();

        // Só ajustamos hits de jutsus mapeados no config.
        String elementoAtaque = classeParaElemento.get(classeJutsu);
        if (elementoAtaque == null) return;

        float mult = 1f;
        // Advantage applies only to player victims. Other mobs get at most the mastery factor.
        if (vantagem && e.entityLiving instanceof EntityPlayerMP) {
            PlayerElementData vic = ElementStorage.get((EntityPlayerMP) e.entityLiving);
            // Sem elemento escolhido ou atingido pelo próprio elemento: sem vantagem.
            if (vic.temElemento() && !vic.usa(elementoAtaque)) {
                ElementDef doAtaque = ElementsConfig.get(elementoAtaque);
                if (doAtaque != null) {
                    // Strength against either the victim's primary or secondary element gives the
                    // bonus. Weakness is checked only against the primary. The bonus wins, so the
                    // two never stack.
                    if (doAtaque.forteContra(vic.elemento)
                            || (vic.temSecundario() && doAtaque.forteContra(vic.elementoSecundario))) {
                        mult *= NEConfig.multiplicadorForte;            // dano bônus
                    } else {
                        // O elemento da vítima é forte contra o do ataque.
                        ElementDef dele = ElementsConfig.get(vic.elemento);
                        if (dele != null && dele.forteContra(elementoAtaque)) {
                            mult *= NEConfig.multiplicadorFraco;        // dano reduzido
                        }
                    }
                }
            }
        }

        // Only this elemental factor is announced below; mastery is left out of the notice.
        float elemental = mult;

        // Maestria: o atacante recebe dano bônus dependendo do seu nível no jutsu usado.
        Entity atacante = e.source.func_76346_g();
        if (maestria && atacante instanceof EntityPlayerMP) {
            // Mastery uses the first jutsu indexed for this class, even if another jutsu shares
            // it.
            String jutsuId = classeParaJutsu.get(classeJutsu);
            if (jutsuId != null) {
                int nivel = Maestria.nivelDe((EntityPlayerMP) atacante, jutsuId);
                if (nivel > 0) {
                    // Example: level 2 with maestriaDanoPorNivel 0.05 gives 1.10. Combined with a
                    // multiplicadorForte of 1.5, that is 1.65.
                    mult *= 1f + (nivel * NEConfig.maestriaDanoPorNivel);
                }
            }
        }

        // Exact float comparison. A product that comes out exactly 1 skips both the change and the
        // message.
        if (mult == 1f) return;   // nada a ajustar

        float original = e.ammount;
        e.ammount = original * mult;
        if (NEConfig.debug) NELog.debug("dano " + original + " -> " + e.ammount + " (x" + mult + ") por " + classeJutsu);
        // The chat line reports the elemental factor alone, and nothing when only mastery applied.
        avisarVantagem(e.source.func_76346_g(), e.entityLiving, elemental);
    }

    /** Último aviso por atacante (uuid), para limitar a frequência das mensagens. */
    private static final Map<String, Long> ULTIMO_AVISO = new HashMap<String, Long>();

    private static void avisarVantagem(Entity atacante, EntityLivingBase vitima, float mult) {
        if (!NEConfig.avisarVantagem) return;
        if (!(atacante instanceof EntityPlayerMP)) return;
        if (mult == 1f) return;                                       // sem efeito, nada a dizer
        EntityPlayerMP atk = (EntityPlayerMP) atacante;
        String chave = atk.func_110124_au().toString();
        long agora = System.currentTimeMillis();
        Long ultimo = ULTIMO_AVISO.get(chave);
        // Messages within 3000 ms of the last one for the same attacker are dropped, not queued.
        if (ultimo != null && (agora - ultimo) < 3000L) return;       // cooldown por jogador
        ULTIMO_AVISO.put(chave, agora);
        if (mult > 1f) {
            atk.func_145747_a(new ChatComponentText(
                    Reference.PREFIX + "§aVantagem elemental! §7dano x" + arredondar(mult)));
        } else {
            atk.func_145747_a(new ChatComponentText(
                    Reference.PREFIX + "§cDesvantagem elemental. §7dano x" + arredondar(mult)));
        }
    }

    private static String arredondar(float f) {
        // Example: 1.65 becomes 165, giving "1.65". 0.8 becomes 80, giving "0.80". 1.05 needs the
        // padding zero to give "1.05".
        int centesimos = Math.round(f * 100f);
        return (centesimos / 100) + "." + (centesimos % 100 < 10 ? "0" : "") + (centesimos % 100);
    }

    public static void esquecer(EntityPlayerMP mp) {
        // Removes the attacker's timestamp so the map does not keep entries for players who left.
        if (mp != null) ULTIMO_AVISO.remove(mp.func_110124_au().toString());
    }

    public static void limparAvisos() {
        ULTIMO_AVISO.clear();
    }
}
