// Replacement for a Vault economy plugin: balances by player name, in memory. A withdrawal larger
// than the balance fails.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

/**
 * Vault's Economy also declares depositPlayer, hasAccount and many more methods; only three of
 * them exist here.
 */
public class MemoryEconomy implements Economy {

    private final Map<String, Double> balances = new HashMap<String, Double>();

    public synchronized void setBalance(String playerName, double amount) {
        balances.put(playerName.toLowerCase(), amount);
    }

    @Override
    public synchronized double getBalance(String playerName) {
        Double balance = balances.get(playerName.toLowerCase());
        return balance == null ? 0 : balance;
    }

    @Override
    public boolean has(String playerName, double amount) {
        return getBalance(playerName) >= amount;
    }

    @Override
    public synchronized EconomyResponse withdrawPlayer(String playerName, double amount) {
        double balance = getBalance(playerName);
        if (amount < 0 || amount > balance) return new EconomyResponse(false);
        setBalance(playerName, balance - amount);
        return new EconomyResponse(true);
    }
}
