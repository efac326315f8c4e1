package com.ixvitor.elements.integration;

import com.ixvitor.elements.NELog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Ponte opcional com a API de QUESTS do CustomNPC+. Mesmo padrao do
 * {@link CrowBridge}: as classes do CNP+ sao resolvidas via reflection, sob demanda.
 * Se o CNP+ faltar ou a API for diferente, {@link #disponivel()} volta false em vez
 * de crashar.
 */
public final class CustomNpcQuests {

    /**
     * Same resolve-once rule as CrowBridge: a failed lookup is never retried.
     */
    private static boolean resolvido;
    private static boolean disponivel;

    // QuestController
    private static Field fQuestControllerInstance;
    private static Field fQuests;
    private static Method mQuestGetName;

    // PlayerDataController / PlayerData / PlayerQuestData
    private static Field fPlayerDataControllerInstance;
    private static Method mGetPlayerData;
    private static Field fQuestData;
    private static Method mHasFinishedQuest;

    private CustomNpcQuests() {
    }

    public static synchronized boolean disponivel() {
        if (!resolvido) resolver();
        return disponivel;
    }

    private static void resolver() {
        resolvido = true;
        try {
            Class<?> questController = Class.forName("noppes.npcs.controllers.QuestController");
            Class<?> quest = Class.forName("noppes.npcs.controllers.data.Quest");
            Class<?> dataController = Class.forName("noppes.npcs.controllers.PlayerDataController");
            Class<?> playerData = Class.forName("noppes.npcs.controllers.data.PlayerData");
            Class<?> playerQuestData = Class.forName("noppes.npcs.controllers.data.PlayerQuestData");

            fQuestControllerInstance = questController.getField("Instance");
            fQuests = questController.getField("quests");
            mQuestGetName = quest.getMethod("getName");

            fPlayerDataControllerInstance = dataController.getField("Instance");
            mGetPlayerData = dataController.getMethod("getPlayerData", EntityPlayer.class);
            fQuestData = playerData.getField("questData");
            mHasFinishedQuest = playerQuestData.getMethod("hasFinishedQuest", int.class);

            disponivel = true;
            NELog.info("Integracao com as quests do CustomNPC+ ativa.");
        } catch (ClassNotFoundException e) {
            // A missing CustomNPC+ is expected and logged at info. Any other failure means a
            // different API and is logged as a warning.
            disponivel = false;
            NELog.info("CustomNPC+ ausente: requisitos de quest serao ignorados.");
        } catch (Throwable t) {
            disponivel = false;
            NELog.warn("CustomNPC+ com API diferente da esperada: requisitos de quest desligados. "
                    + t.getClass().getSimpleName() + " " + t.getMessage());
        }
    }

    /**
     * O jogador ja concluiu a quest {@code questId}? Se a integracao faltar, devolve
     * true (o requisito so vale com CNP+).
     * Se o jogador ainda nao tem PlayerData carregada, trata como "nao concluiu".
     */
    public static boolean concluiu(EntityPlayer player, int questId) {
        // Without the integration, every quest requirement passes. With it, any missing link
        // (controller, player data, quest data) or any error counts as not finished.
        if (!disponivel()) return true;
        if (player == null) return false;
        try {
            Object controller = fPlayerDataControllerInstance.get(null);
            if (controller == null) return false;
            Object data = mGetPlayerData.invoke(controller, player);
            if (data == null) return false;
            Object questData = fQuestData.get(data);
            if (questData == null) return false;
            Object finished = mHasFinishedQuest.invoke(questData, questId);
            // Only an actual Boolean true counts as finished.
            return finished instanceof Boolean && (Boolean) finished;
        } catch (Throwable t) {
            NELog.debug("Falha ao ler a quest " + questId + ": " + t);
            return false;
        }
    }

    /** Nome da quest pra mensagens ao jogador; volta "Missao #N" se nao der pra ler. */
    private static final Map<Integer, String> NOMES = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static String nome(int questId) {
        // The fallback names are cached too, so "Missao #7" stays cached until limparCache even if
        // the quest becomes readable later.
        String cached = NOMES.get(questId);
        if (cached != null) return cached;
        String nome = "Missao #" + questId;
        if (disponivel()) {
            try {
                Object controller = fQuestControllerInstance.get(null);
                if (controller != null) {
                    // The map is keyed by Integer, and questId is autoboxed for the lookup.
                    Map<Integer, Object> quests = (Map<Integer, Object>) fQuests.get(controller);
                    if (quests != null) {
                        Object q = quests.get(questId);
                        if (q != null) {
                            Object n = mQuestGetName.invoke(q);
                            // A null or empty name keeps the "Missao #N" fallback.
                            if (n != null && !n.toString().isEmpty()) nome = n.toString();
                        }
                    }
                }
            } catch (Throwable t) {
                NELog.debug("Falha ao ler o nome da quest " + questId + ": " + t);
            }
        }
        NOMES.put(questId, nome);
        return nome;
    }

    /** Esquece os nomes cacheados. */
    public static void limparCache() {
        NOMES.clear();
    }
}
