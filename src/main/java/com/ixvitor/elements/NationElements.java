package com.ixvitor.elements;

import com.ixvitor.elements.combat.DetectorDeUso;
import com.ixvitor.elements.combat.ElementalCombat;
import com.ixvitor.elements.command.CommandElementos;
import com.ixvitor.elements.command.CommandNEAdmin;
import com.ixvitor.elements.config.ElementsConfig;
import com.ixvitor.elements.data.ElementStorage;
import com.ixvitor.elements.integration.CrowBridge;
import com.ixvitor.elements.integration.CustomNpcQuests;
import com.ixvitor.elements.integration.SimulacaoJutsus;
import com.ixvitor.elements.network.NENetwork;
import com.ixvitor.elements.progress.NEEventHandler;
import com.ixvitor.elements.proxy.CommonProxy;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppedEvent;

import java.io.File;

import net.minecraftforge.common.MinecraftForge;

/**
 * Ponto de entrada do mod. O crow e opcional: o mod carrega depois dele quando presente.
 */
@Mod(
        modid = Reference.MODID,
        name = Reference.NAME,
        version = Reference.VERSION,
        dependencies = "after:" + Reference.CROW_MODID,
        acceptedMinecraftVersions = "[1.7.10]")
public class NationElements {

    /** Instancia do mod. */
    @Mod.Instance(Reference.MODID)
    public static NationElements instance;

    /** Proxy do lado certo (cliente ou servidor), escolhido pelo FML. */
    @SidedProxy(
            clientSide = "com.ixvitor.elements.proxy.ClientProxy",
            serverSide = "com.ixvitor.elements.proxy.CommonProxy")
    public static CommonProxy proxy;

    /** Pasta de configuracao, definida no preInit. */
    private static File configDir;

    /**
     * Null until preInit runs.
     */
    public static File getConfigDir() {
        return configDir;
    }

    /** preInit: le as configs e registra a rede. */
    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // Must be set before both loads and before recarregar() can work, since both read from
        // this folder.
        configDir = event.getModConfigurationDirectory();
        NEConfig.load(configDir);
        ElementsConfig.load(configDir);
        NENetwork.register();
        proxy.preInit();
        NELog.info("NationElements " + Reference.VERSION + " iniciado.");
    }

    /** init: registra os handlers de eventos. */
    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // The FML bus and the Forge bus carry different events in 1.7.10, so each handler must go
        // on the bus whose events it listens to.
        FMLCommonHandler.instance().bus().register(new NEEventHandler());
        MinecraftForge.EVENT_BUS.register(new ElementalCombat());
        proxy.init();
    }

    /** postInit: com o crow carregado ja da pra ver se a ponte com ele vai funcionar. */
    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event) {
        // Checked in postInit because init has finished for every mod by then. The "after:"
        // dependency makes crow load first when it is present.
        if (CrowBridge.available()) {
            NELog.info(
                    "Ponte com o crow pronta: os jutsus dos elementos serao liberados automaticamente.");
        } else {
            NELog.warn(
                    "O crow nao esta disponivel: a tela e a progressao funcionam, mas nenhum jutsu sera concedido.");
        }
        proxy.postInit();
    }

    /** Ligou o servidor: registra os comandos e zera os caches. */
    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new CommandElementos());
        event.registerServerCommand(new CommandNEAdmin());
        // Caches are cleared at start as well as at stop, because an integrated server can open
        // several worlds in one client session.
        ElementStorage.clearCache();
        SimulacaoJutsus.limparTudo();
        DetectorDeUso.limparTudo();
        ElementalCombat.limparAvisos();
        CustomNpcQuests.limparCache();
        // mescla os jutsus no config do crow e, se algo mudou, manda ele recarregar
        if (NEConfig.autoMergeJutsusCrow && CrowBridge.mesclarJutsusNoCrow(configDir) > 0) {
            CrowBridge.recarregarConfigDoCrow(configDir);
        }
    }

    /** Desligou o servidor: limpa os caches pra nao vazar entre mundos. */
    @Mod.EventHandler
    public void serverStopped(FMLServerStoppedEvent event) {
        ElementStorage.clearCache();
        SimulacaoJutsus.limparTudo();
        DetectorDeUso.limparTudo();
        ElementalCombat.limparAvisos();
        CustomNpcQuests.limparCache();
    }

    /** Releitura das configs do disco, mesclando os jutsus no crow de novo se preciso. */
    public static void recarregar() {
        // Unlike serverStarting, this does not clear the caches, so data already cached stays
        // until the server restarts.
        NEConfig.load(configDir);
        ElementsConfig.load(configDir);
        if (NEConfig.autoMergeJutsusCrow && CrowBridge.mesclarJutsusNoCrow(configDir) > 0) {
            CrowBridge.recarregarConfigDoCrow(configDir);
        }
    }
}
