package com.ixvitor.elements.combat;

import com.ixvitor.elements.NEConfig;
import com.ixvitor.elements.config.ElementsConfig;
import com.ixvitor.elements.integration.CrowBridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Detecta quando um jutsu é disparado observando os cooldowns do Crow.
 *
 * <p>Se o cooldown de um slot sobe de 0 para um valor entre dois ticks, o jutsu
 * daquele slot acabou de ser usado.
 *
 * <p>Só alimentamos a maestria enquanto o recurso está ligado; desligado, não
 * contamos uso nenhum.
 */
public final class DetectorDeUso {

    /**
     * Only static methods; never instantiated.
     */
    private DetectorDeUso() {}

    /** Último frame de cooldowns por jogador (uuid). */
    private static final Map<String, int[]> ANTERIOR = new ConcurrentHashMap<>();

    public static void tick(EntityPlayerMP mp) {
        if (!NEConfig.maestriaAtiva) return;

        int[] atual = CrowBridge.getCooldowns(mp);
        if (atual == null) return;

        String uuid = mp.func_110124_au().toString();
        int[] ant = ANTERIOR.get(uuid);
        // On a player's first tick, or when the slot count changes, the frame is stored only as a
        // baseline and no use is counted. Comparing arrays of different length would pair the
        // wrong slots.
        if (ant == null || ant.length != atual.length) {
            ANTERIOR.put(uuid, atual);
            return;
        }

        // Lazy: só puxa a lista de slots quando houver um subir de 0 → >0 de verdade.
        String[] slots = null;
        for (int i = 0; i < atual.length; i++) {
            // Only a rise from zero or below to a positive value counts as a cast. A cooldown
            // still counting down, or raised from a nonzero value, is ignored.
            if (ant[i] <= 0 && atual[i] > 0) {
                if (slots == null) slots = CrowBridge.getSlots(mp);
                String jutsuId = (slots != null && i < slots.length) ? slots[i] : null;
                if (jutsuId == null || jutsuId.isEmpty() || !ElementsConfig.ownsJutsu(jutsuId)) continue;
                int nivel = Maestria.registrarUso(mp, jutsuId);
                // Reduz o cooldown recém-aplicado proporcionalmente ao nível já conquistado.
                if (nivel > 0 && NEConfig.maestriaCooldownPorNivel > 0f) {
                    int reduzido = Math.max(1, Math.round(atual[i] * Maestria.fatorCooldown(nivel)));
                    if (reduzido < atual[i]) {
                        CrowBridge.setCooldown(mp, i, reduzido);
                        // Keeps the stored frame equal to the cooldown that was written back.
                        atual[i] = reduzido;
                    }
                }
            }
        }
        ANTERIOR.put(uuid, atual);
    }

    /**
     * Drops the stored frame, so a returning player starts again from a fresh baseline.
     */
    public static void esquecer(EntityPlayerMP mp) {
        ANTERIOR.remove(mp.func_110124_au().toString());
    }

    public static void limparTudo() {
        ANTERIOR.clear();
    }
}
