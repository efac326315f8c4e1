/*
 * Server-side event listener that drives per-player element progression: each server tick it runs
 * the jutsu-use detector for every player and refreshes progression for a rotating subset, and on
 * login, respawn and dimension change it refreshes that player's stored data and progression.
 * Logout drops the player's state from storage, combat, the detector and the jutsu gateway. Every
 * per-player step except logout runs in its own try/catch, so one player's failure is logged and
 * does not stop the others.
 */
package com.ixvitor.elements.progress;

import com.ixvitor.elements.NEConfig;
import com.ixvitor.elements.NELog;
import com.ixvitor.elements.combat.DetectorDeUso;
import com.ixvitor.elements.combat.ElementalCombat;
import com.ixvitor.elements.config.ElementsConfig;
import com.ixvitor.elements.data.ElementStorage;
import com.ixvitor.elements.data.PlayerElementData;
import com.ixvitor.elements.integration.JutsuGateway;
import com.ixvitor.elements.network.NENetwork;
import com.ixvitor.elements.network.PacketSyncConfig;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public class NEEventHandler {

    /**
     * Counts only ticks that pass the phase and config-loaded checks, so its value depends on this
     * handler instance and on when the config finished loading.
     */
    private int tickCounter = 0;

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e) {
        // Server ticks fire in both START and END phases; keeping only END makes the work run once
        // per tick.
        if (e.phase != TickEvent.Phase.END) return;
        if (!ElementsConfig.isLoaded()) return;

        tickCounter++;
        int intervalo = NEConfig.intervaloVerificacaoTicks;

        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null || srv.func_71203_ab() == null) return;
        // Read fresh each tick; the loops cast each entry after an instanceof check, skipping
        // anything that is not an EntityPlayerMP.
        List jogadores = srv.func_71203_ab().field_72404_b;
        if (jogadores == null || jogadores.isEmpty()) return;

        // Runs every tick for every player and before the progression pass, unlike the staggered
        // update below.
        if (NEConfig.maestriaAtiva) {
            for (int i = 0; i < jogadores.size(); i++) {
                Object o = jogadores.get(i);
                if (!(o instanceof EntityPlayerMP)) continue;
                try {
                    DetectorDeUso.tick((EntityPlayerMP) o);
                } catch (Throwable t) {
                    NELog.error("Erro no detector de uso de jutsu", t);
                }
            }
        }

        for (int i = 0; i < jogadores.size(); i++) {
            Object o = jogadores.get(i);
            if (!(o instanceof EntityPlayerMP)) continue;
            // Example with intervalo 20: at tickCounter 37, a player with entity id 3 gives (37 +
            // 3) % 20 = 0 and is updated, while id 4 gives 1 and waits, so each player is updated
            // once every intervalo ticks.
            EntityPlayerMP p = (EntityPlayerMP) o;

            // Offset by entity id so players are checked on different ticks
            if ((tickCounter + p.func_145782_y()) % intervalo != 0) continue;

            try {
                // The tick path passes (true, false), whereas the login, respawn and dimension
                // handlers pass (false, true).
                ProgressionManager.atualizar(p, true, false);
            } catch (Throwable t) {
                NELog.error("Erro ao atualizar a progressao de " + p.func_70005_c_(), t);
            }
        }
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (!(e.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP p = (EntityPlayerMP) e.player;

        try {
            // Data is reloaded and its sync invalidated first, so the season check, cleanup and
            // update below all work on fresh state.
            PlayerElementData data = ElementStorage.reload(p);
            data.invalidarSync();

            ProgressionManager.verificarSeason(p);

            if (NENetwork.deveEnviarConfig(p)) {
                NENetwork.CHANNEL.sendTo(
                    new PacketSyncConfig(
                        ElementsConfig.getRawJson()), p);
            }

            // Cleanup only runs when the option is on and the player already has an element, and
            // it uses the freshly reloaded element.
            if (NEConfig.limparJutsusDeOutrosElementos && data.temElemento()) {
                ProgressionManager.limparOutrosElementos(p, data.elemento);
            }

            ProgressionManager.atualizar(p, false, true);
            ProgressionManager.lembrarEscolha(p);
        } catch (Throwable t) {
            NELog.error("Erro ao preparar " + p.func_70005_c_() + " no login", t);
        }
    }

    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        if (!(e.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP p = (EntityPlayerMP) e.player;
        try {
            // Respawn reloads stored data, while a dimension change below only fetches the
            // existing entry with get.
            ElementStorage.reload(p).invalidarSync();
            ProgressionManager.atualizar(p, false, true);
        } catch (Throwable t) {
            NELog.error("Erro no respawn de " + p.func_70005_c_(), t);
        }
    }

    @SubscribeEvent
    public void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (!(e.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP p = (EntityPlayerMP) e.player;
        try {
            ElementStorage.get(p).invalidarSync();
            ProgressionManager.atualizar(p, false, true);
        } catch (Throwable t) {
            NELog.error("Erro na troca de dimensao de " + p.func_70005_c_(), t);
        }
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Not wrapped in try/catch, so an exception in one cleanup call skips the calls after it.
        if (e.player instanceof EntityPlayerMP) {
            EntityPlayerMP p = (EntityPlayerMP) e.player;
            ElementStorage.remove(p);
            ElementalCombat.esquecer(p);
            DetectorDeUso.esquecer(p);
            JutsuGateway.limpar(p);
        }
    }
}
