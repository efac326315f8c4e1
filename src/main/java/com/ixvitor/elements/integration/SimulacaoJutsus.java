package com.ixvitor.elements.integration;

import com.ixvitor.elements.NELog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * <b>SIMULAÇÃO</b> dos jutsus de cada jogador.
 *
 * <p>Não existe jutsu real: este armazenamento finge os 4 slots de habilidades
 * e apenas registra no log o que aconteceria. Os dados ficam só em memória do
 * servidor.</p>
 */
public final class SimulacaoJutsus {

    /** Quantidade de slots de jutsu. */
    public static final int SLOTS = 4;

    /**
     * Per-player state. Only the outer map is concurrent; the list and the array are plain
     * collections.
     */
    private static final class Estado {
        final List<String> desbloqueados = new ArrayList<String>();
        final String[] slots = new String[SLOTS];
    }

    /**
     * Keyed by the string form of func_110124_au(), not by the player name.
     */
    private static final Map<String, Estado> POR_JOGADOR = new ConcurrentHashMap<String, Estado>();

    private SimulacaoJutsus() {}

    private static Estado estado(EntityPlayerMP jogador) {
        String id = jogador.func_110124_au().toString();
        Estado e = POR_JOGADOR.get(id);
        if (e == null) {
            e = new Estado();
            // putIfAbsent keeps whichever Estado was stored first, so two simultaneous first calls
            // share one state and neither overwrites the other.
            Estado existente = POR_JOGADOR.putIfAbsent(id, e);
            if (existente != null) e = existente;
        }
        return e;
    }

    /** Jutsus que o jogador desbloqueou. */
    public static List<String> getUnlocked(EntityPlayerMP jogador) {
        // Returns the live list, not a copy; callers that modify it change the stored state.
        return estado(jogador).desbloqueados;
    }

    /** Registra o jutsu como desbloqueado, se ainda não estiver. */
    public static void addJutsu(EntityPlayerMP jogador, String jutsu) {
        Estado e = estado(jogador);
        // Duplicates are ignored, so each jutsu appears in the list at most once.
        if (!e.desbloqueados.contains(jutsu)) {
            e.desbloqueados.add(jutsu);
            NELog.info("[simulacao] " + jogador.func_70005_c_() + " receberia o jutsu '" + jutsu + "'");
        }
    }

    /** Retira o jutsu (e libera o slot que ele ocupava). */
    public static void removeJutsu(EntityPlayerMP jogador, String jutsu) {
        Estado e = estado(jogador);
        // Slots are cleared only when the jutsu was in the unlocked list.
        if (e.desbloqueados.remove(jutsu)) {
            for (int i = 0; i < SLOTS; i++) {
                if (jutsu.equals(e.slots[i])) e.slots[i] = null;
            }
            NELog.info("[simulacao] " + jogador.func_70005_c_() + " perderia o jutsu '" + jutsu + "'");
        }
    }

    // ==================================================================
    // SLOTS (4 habilidades)
    // ==================================================================

    /** Cópia defensiva dos jutsus nos 4 slots (null = slot livre). */
    public static String[] getSlots(EntityPlayerMP jogador) {
        Estado e = estado(jogador);
        String[] copia = new String[SLOTS];
        System.arraycopy(e.slots, 0, copia, 0, SLOTS);
        return copia;
    }

    /**
     * O jutsu entra AUTOMATICAMENTE no primeiro slot livre.
     *
     * @return índice do slot (0..3) onde ele está, ou -1 se todos os 4 slots já
     *         estão ocupados.
     */
    public static int equiparEmSlotLivre(EntityPlayerMP jogador, String jutsu) {
        Estado e = estado(jogador);
        // já equipado num slot → mantém
        for (int i = 0; i < SLOTS; i++) {
            if (jutsu.equals(e.slots[i])) return i;
        }
        // Slots fill from the lowest index. The log is 1-based, so index 0 appears as "slot 1".
        for (int i = 0; i < SLOTS; i++) {
            if (e.slots[i] == null) {
                e.slots[i] = jutsu;
                NELog.info("[simulacao] '" + jutsu + "' iria para o slot " + (i + 1)
                        + " de " + jogador.func_70005_c_());
                return i;
            }
        }
        return -1;
    }

    /** Descarta todo o estado simulado do jogador. */
    public static void limpar(EntityPlayerMP jogador) {
        // The next call for this player recreates an empty state.
        POR_JOGADOR.remove(jogador.func_110124_au().toString());
    }

    public static void limparTudo() {
        POR_JOGADOR.clear();
    }
}
