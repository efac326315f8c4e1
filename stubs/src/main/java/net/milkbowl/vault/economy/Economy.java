// Replacement for Vault's Economy: the money service a Vault economy plugin provides.
package net.milkbowl.vault.economy;

public interface Economy {

    double getBalance(String playerName);

    boolean has(String playerName, double amount);

    EconomyResponse withdrawPlayer(String playerName, double amount);
}
