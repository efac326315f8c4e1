// Stand-in for FML's FMLNetworkEvent: the client's connection to a server closed.
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.eventhandler.Event;

public class FMLNetworkEvent extends Event {

    public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent {
    }
}
