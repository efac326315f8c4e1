package com.ixvitor.elements.combat;

import com.ixvitor.elements.NEConfig;
import com.ixvitor.elements.NELog;
import com.ixvitor.elements.Reference;
import com.ixvitor.elements.config.ElementDef;
import com.ixvitor.elements.config.ElementsConfig;
import com.ixvitor.elements.data.ElementStorage;
import com.ixvitor.elements.data.PlayerElementData;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/**
 * Maestria de jutsu: cada conjuração aumenta um contador que sobe o jutsu de nível,
 * dando dano bônus e recarga menor.
 *
 * <p>Os degraus ({@code maestriaDegraus}) dizem quantos usos são precisos para
 * alcançar o nível 1, 2, 3...
 *
 * <p>Só conta a CONJURAÇÃO (o cooldown saltando de 0 para algo), e não cada hit nem
 * o dano contínuo.
 */
public final class Maestria {

    private Maestria() {}

    public static int[] degraus() {
        return NEConfig.maestriaDegraus;
    }

    public static int maxNivel() {
        int[] d = degraus();
        // With no steps configured, the maximum level is 0 and mastery never rises.
        return d == null ? 0 : d.length;
    }

    /** Nível atual que o jogador tem neste jutsu (0 a maxNivel). */
    public static int nivelDe(EntityPlayerMP mp, String jutsuId) {
        return nivelPara(usos(mp, jutsuId));
    }

    /** Para um número de usos, devolve o nível. Usado para ter certeza do "subiu" (usos-1 a usos). */
    public static int nivelPara(int usos) {
        int[] d = degraus();
        if (d == null) return 0;
        int nivel = 0;
        // Scans every step and keeps the last one reached. With steps {10, 50, 100}, 50 uses gives
        // level 2 and 9 uses gives level 0.
        for (int i = 0; i < d.length; i++) {
            if (usos >= d[i]) nivel = i + 1;
        }
        return nivel;
    }

    /** Quantos usos faltam para a próxima conquista, a partir de "usos". -1 se já for o máximo. */
    public static int faltaParaProximo(int usos) {
        int[] d = degraus();
        if (d == null) return -1;
        for (int i = 0; i < d.length; i++) {
            // With steps {10, 50, 100}, 30 uses returns 20. At 100 or more uses it returns -1.
            if (usos < d[i]) return d[i] - usos;
        }
        return -1;
    }

    public static int usos(EntityPlayerMP mp, String jutsuId) {
        Integer n = ElementStorage.get(mp).usosDeJutsu.get(jutsuId);
        return n == null ? 0 : n;
    }

    /**
     * Registra uma conjuração e devolve o nível resultante. Se cruzar um degrau, avisa o
     * jogador. Persiste ao mudar de nível ou a cada 10 usos. Se o recurso está desligado
     * ou o id é nulo, não faz nada e devolve -1.
     */
    public static int registrarUso(EntityPlayerMP mp, String jutsuId) {
        if (!NEConfig.maestriaAtiva || jutsuId == null) return -1;
        PlayerElementData d = ElementStorage.get(mp);
        Integer atual = d.usosDeJutsu.get(jutsuId);
        // A jutsu with no entry yet starts at 1 on its first use.
        int novos = (atual == null ? 0 : atual) + 1;
        d.usosDeJutsu.put(jutsuId, novos);

        // Comparing the level at novos-1 with the level at novos detects a step crossed by exactly
        // this use.
        int antes = nivelPara(novos - 1);
        int depois = nivelPara(novos);
        // Persiste ao mudar de nível ou a cada 10 usos.
        if (depois != antes || (novos % 10) == 0) ElementStorage.save(mp, d);
        if (depois > antes) {
            String nome = nomeDoJutsu(jutsuId);
            mp.func_145747_a(new ChatComponentText(
                    Reference.PREFIX + "§6[Maestria] §f" + nome
                            + " §6nivel " + depois + "§7/" + maxNivel()));
            mp.func_145747_a(new ChatComponentText(
                    Reference.PREFIX + "§7+"
                            + porcentagem(depois * NEConfig.maestriaDanoPorNivel) + " de dano, §7-"
                            + porcentagem(depois * NEConfig.maestriaCooldownPorNivel) + " de recarga."));
            NELog.info(mp.func_70005_c_() + " chegou a maestria " + depois + " em " + jutsuId
                    + " (" + novos + " usos)");
        }
        // Returns the level after this use, so the caller shortens the cooldown of the very cast
        // that levelled up.
        return depois;
    }

    /**
     * Fator de redução do cooldown para o nível atual (ex.: nível 3 com 0.10 → 0.70). Nunca baixa
     * o cooldown abaixo de 20%, pra não zerar a recarga e virar spam.
     */
    public static float fatorCooldown(int nivel) {
        float f = 1f - (nivel * NEConfig.maestriaCooldownPorNivel);
        // Example: level 10 with 0.10 gives 0.0, which is raised to 0.2.
        return f < 0.2f ? 0.2f : f;
    }

    private static String porcentagem(float f) {
        // Example: 0.15 gives "15%".
        return Math.round(f * 100f) + "%";
    }

    /** Mostra um nome legível do jutsu, procurando ele nos elementos do config. */
    private static String nomeDoJutsu(String jutsuId) {
        ElementDef el = ElementsConfig.get(ElementsConfig.elementoDoJutsu(jutsuId));
        if (el != null) {
            for (int i = 0; i < el.jutsus.size(); i++) {
                if (jutsuId.equals(el.jutsus.get(i).jutsuId())) return el.jutsus.get(i).def.displayName();
            }
        }
        // Falls back to the raw id when the element or the jutsu is not found.
        return jutsuId;
    }
}
