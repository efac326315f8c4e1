// Replacement for Bukkit's Server: here only its services manager.
package org.bukkit;

import org.bukkit.plugin.ServicesManager;

public class Server {

    private final ServicesManager services = new ServicesManager();

    public ServicesManager getServicesManager() {
        return services;
    }
}
