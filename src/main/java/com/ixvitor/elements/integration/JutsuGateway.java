package com.ixvitor.elements.integration;

import com.ixvitor.elements.NEConfig;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Fachada unica da liberacao de jutsus. Escolhe sozinha entre o bridge real com o crow
 * e a simulacao.
 *
 * Quem define o modo e a PRESENCA DO CROW (jutsus de verdade tem precedencia). Sem crow:
 *  - {@code simulacaoSemCrow=true} -> simula;
 *  - {@code false} -> desligado.
 * {@code forcarSimulacao} FORCA a simulacao mesmo com o crow presente.
 */
public final class JutsuGateway {

    private JutsuGateway() {
    }

    /** crow presente E nao forcado a simulacao? -> usa os jutsus reais. */
    public static boolean comCrow() {
        // forcarSimulacao is checked first, so with it set this path never triggers the crow
        // lookup.
        return !NEConfig.forcarSimulacao && CrowBridge.available();
    }

    /** Simulando (sem crow, ou simulacao forcada)? -> libera/controla sem o crow. */
    public static boolean simulando() {
        // forcarSimulacao alone enables simulation, even when simulacaoSemCrow is false.
        return !comCrow() && (NEConfig.simulacaoSemCrow || NEConfig.forcarSimulacao);
    }

    /** Ha algum backend ativo? (crow OU simulacao) */
    public static boolean ativo() {
        return comCrow() || simulando();
    }

    /** Modo em uso: "crow", "simulacao" ou "desligado". */
    public static String modo() {
        if (comCrow()) return "crow";
        return simulando() ? "simulacao" : "desligado";
    }

    public static List<String> getUnlocked(EntityPlayerMP mp) {
        // null means no backend is active.
        if (comCrow()) return CrowBridge.getUnlocked(mp);
        return simulando() ? SimulacaoJutsus.getUnlocked(mp) : null;
    }

    public static void addJutsu(EntityPlayerMP mp, String jutsuId) {
        if (comCrow()) CrowBridge.addJutsu(mp, jutsuId);
        else if (simulando()) SimulacaoJutsus.addJutsu(mp, jutsuId);
    }

    public static void removeJutsu(EntityPlayerMP mp, String jutsuId) {
        if (comCrow()) CrowBridge.removeJutsu(mp, jutsuId);
        else if (simulando()) SimulacaoJutsus.removeJutsu(mp, jutsuId);
    }

    /** Slots atuais (null se sem backend). */
    public static String[] getSlots(EntityPlayerMP mp) {
        if (comCrow()) return CrowBridge.getSlots(mp);
        return simulando() ? SimulacaoJutsus.getSlots(mp) : null;
    }

    /** Equipa num slot livre; -1 se sem backend ou sem slot livre. */
    public static int equiparEmSlotLivre(EntityPlayerMP mp, String jutsuId) {
        if (comCrow()) return CrowBridge.equiparEmSlotLivre(mp, jutsuId);
        return simulando() ? SimulacaoJutsus.equiparEmSlotLivre(mp, jutsuId) : -1;
    }

    /** Empurra o estado ao cliente - so no modo crow. */
    public static void syncToClient(EntityPlayerMP mp) {
        // Does nothing outside crow mode, so simulated state is not pushed by this call.
        if (comCrow()) CrowBridge.syncToClient(mp);
    }

    public static void limpar(EntityPlayerMP mp) {
        // Simulation data is cleared in every mode except crow mode, including when no backend is
        // active.
        if (!comCrow()) SimulacaoJutsus.limpar(mp);
    }
}
