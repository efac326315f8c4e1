/*
 * Connects to the Vault economy through reflection, so the class compiles and loads even when
 * Vault is not on the classpath. The first call to disponivel runs resolver once. resolver follows
 * Bukkit's server to its services manager, finds the Economy registration, and caches its provider
 * plus the getBalance, withdrawPlayer and optional has methods in static fields for every later
 * call. saldo, tem and cobrar each call disponivel first. When no economy was found, money never
 * blocks anything: tem and cobrar answer true and saldo answers -1.
 */
package com.ixvitor.elements.integration;

import com.ixvitor.elements.NELog;
import com.ixvitor.elements.progress.ProgressionManager;

import java.lang.reflect.Method;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Integração opcional com o Vault (economia), via reflexão — a compilação não
 * depende do Vault. Sem ele, os requisitos de dinheiro são ignorados.
 */
public final class NEEconomy {

    /**
     * Set before the lookup runs, so a failed lookup is never retried and economia stays null for
     * every later caller.
     */
    private static boolean resolvido;
    private static Object economia;
    private static Method mGetBalance;
    private static Method mWithdraw;
    private static Method mHas;

    private NEEconomy() {}

    /**
     * Synchronized so only one thread runs resolver. saldo, tem and cobrar read the cached fields
     * without the lock, but only after calling this.
     */
    public static synchronized boolean disponivel() {
        if (!resolvido) resolver();
        return economia != null;
    }

    private static void resolver() {
        resolvido = true;
        try {
            Object servidor = Class.forName("org.bukkit.Bukkit")
                    .getMethod("getServer").invoke(null);
            // Each null step returns with economia still null, so disponivel reports false.
            if (servidor == null) return;
            Object servicos = servidor.getClass().getMethod("getServicesManager").invoke(servidor);
            if (servicos == null) return;
            Class<?> clsEconomy = Class.forName("net.milkbowl.vault.economy.Economy");
            Object reg = servicos.getClass().getMethod("getRegistration", Class.class)
                    .invoke(servicos, clsEconomy);
            if (reg == null) {
                NELog.info("Vault presente, mas nenhum plugin de economia registrado.");
                return;
            }
            Object provider = reg.getClass().getMethod("getProvider").invoke(reg);
            if (provider == null) return;
            mGetBalance = clsEconomy.getMethod("getBalance", String.class);
            mWithdraw = clsEconomy.getMethod("withdrawPlayer", String.class, double.class);
            try {
                // has is optional. If the lookup fails, mHas stays null and tem falls back to
                // comparing the balance.
                mHas = clsEconomy.getMethod("has", String.class, double.class);
            } catch (Throwable t) {
                mHas = null;
            }
            // Assigned last, so disponivel only turns true once both required methods were found.
            economia = provider;
            NELog.info("Economia do Vault conectada.");
        } catch (ClassNotFoundException ausente) {
            NELog.info("Vault/Bukkit ausente: requisitos de dinheiro serao ignorados.");
        } catch (Throwable t) {
            NELog.warn("Falha ao conectar no Vault: " + t.getClass().getSimpleName()
                    + " " + String.valueOf(t.getMessage()));
        }
    }

    /** Saldo do jogador, ou -1 se indisponível. */
    public static double saldo(EntityPlayer jogador) {
        if (!disponivel() || jogador == null) return -1;
        try {
            // A non-Number result or any exception also yields -1.
            Object v = mGetBalance.invoke(economia, jogador.func_70005_c_());
            return v instanceof Number ? ((Number) v).doubleValue() : -1;
        } catch (Throwable t) {
            NELog.debug("Vault getBalance falhou: " + t);
            return -1;
        }
    }

    /** Se o jogador tem ao menos {@code valor}. Sem Vault: assume que sim. */
    public static boolean tem(EntityPlayer jogador, double valor) {
        if (valor <= 0) return true;
        if (!disponivel()) return true;
        try {
            if (mHas != null) {
                Object v = mHas.invoke(economia, jogador.func_70005_c_(), valor);
                if (v instanceof Boolean) return (Boolean) v;
            }
        } catch (Throwable ignorado) {
            // cai no fallback por saldo abaixo
        }
        // Reached when has is absent, threw, or returned a non-Boolean. A negative balance means
        // the lookup failed and counts as enough. For example, balance 50 with valor 80 gives
        // false, and balance -1 gives true.
        double s = saldo(jogador);
        return s < 0 || s >= valor;
    }

    /** Cobra {@code valor} do jogador. Sem Vault: não cobra nada e retorna true. */
    public static boolean cobrar(EntityPlayer jogador, double valor) {
        if (valor <= 0) return true;
        if (!disponivel()) return true;
        // Checked before withdrawing, so a player who falls short is never charged.
        if (!tem(jogador, valor)) return false;
        try {
            Object resposta = mWithdraw.invoke(economia, jogador.func_70005_c_(), valor);
            if (resposta == null) return false;
            // The response's transactionSuccess is read by reflection, and only a Boolean true
            // counts as charged.
            Object sucesso = resposta.getClass().getMethod("transactionSuccess").invoke(resposta);
            return sucesso instanceof Boolean && (Boolean) sucesso;
        } catch (Throwable t) {
            NELog.error("Falha ao cobrar " + valor + " de " + jogador.func_70005_c_(), t);
            return false;
        }
    }

    /**
     * The cast to long drops the fraction, so 12.9 is passed to ProgressionManager.num as 12.
     */
    public static String formatar(double valor) {
        return ProgressionManager.num((long) valor);
    }
}
