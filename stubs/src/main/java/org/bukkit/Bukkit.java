// Replacement for Bukkit's Bukkit: the one server of the process.
package org.bukkit;

public final class Bukkit {

    private static final Server SERVER = new Server();

    public static Server getServer() {
        return SERVER;
    }
}
