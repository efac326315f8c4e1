// Example host: does Forge's part for the NationElements mod in one process, a player's game and
// its server together. It loads the mod class, sets its @Mod.Instance field and its client
// @SidedProxy, runs preInit (config/ under the folder given), init, postInit and serverStarting,
// then reads one action a line from standard input and prints every chat line that a player or
// the console receives as "[name] text". serverStopped runs when the input ends. The mods that
// NationElements talks to (the crow, CustomNPC+, a Vault economy, JRMCore) are their replacements
// in stubs/, loaded first, and the host's actions play their part too.
package host;

import JinRyuu.JRMCore.JRMCoreH;

import com.DarknessCrow.jutsu.sistema.JutsuTickHandler;
import com.DarknessCrow.jutsu.sistema.config.JutsuConfigLoader;
import com.DarknessCrow.jutsu.sistema.storage.ServerJutsuStorage;
import com.google.gson.JsonObject;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppedEvent;
import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.MemoryEconomy;
import noppes.npcs.controllers.PlayerDataController;
import noppes.npcs.controllers.QuestController;
import noppes.npcs.controllers.data.Quest;

import org.bukkit.Bukkit;
import org.lwjgl.input.Keyboard;

/**
 * The replacement state (the crow's jutsu maps, JRMCoreH, the FML bus) is static, so every host in
 * the same JVM shares it.
 */
public class ExampleHost {

    public static final String MOD_CLASS = "com.ixvitor.elements.NationElements";
    /**
     * Display name and JRMCore NBT key under PlayerPersisted; the first six follow the index order
     * of JRMCoreH.PlyrAttrbts, which syncClientAttributes relies on, and TP is written but never
     * synced.
     */
    private static final String[][] STATS = {
            {"STR", "jrmcStrI"}, {"DEX", "jrmcDexI"}, {"CON", "jrmcCnsI"}, {"WIL", "jrmcWilI"},
            {"MND", "jrmcIntI"}, {"SPI", "jrmcCncI"}, {"TP", "jrmcTpint"}};

    public final MinecraftServer server = new MinecraftServer();
    public final File configDir;
    private final World world = new World(false);
    /** Everyone who ever joined, by lower-case name: the server keeps their data across logins. */
    private final Map<String, EntityPlayerMP> known = new HashMap<String, EntityPlayerMP>();
    private final Minecraft mc = Minecraft.func_71410_x();
    private final MemoryEconomy economy = new MemoryEconomy();
    /**
     * Name of the first player ever to join; only that player becomes the client's player, also
     * after leaving and rejoining.
     */
    private String localName;
    /**
     * Created by start; stop and fire need it, so neither works before start.
     */
    private Object mod;

    public ExampleHost(File folder) {
        this.configDir = new File(folder, "config");
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = new ExampleHost(new File(args.length > 0 ? args[0] : "run"));
        host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        // With input piped in there is no console, so each action is echoed ahead of its output.
        boolean echo = System.console() == null;
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) continue;
            if (echo) System.out.println("> " + line);
            host.run(line);
            // Chat goes out after each action, so it follows the line that caused it.
            host.printChat();
        }
        host.stop();
        host.printChat();
    }

    /** Loads the mod as Forge would and starts the server. */
    public void start() throws Exception {
        // the mods loaded before NationElements ("after:crow")
        FMLCommonHandler.instance().bus().register(new JutsuTickHandler());
        // Reads config/crow/jutsus.json from the same folder; a missing file leaves an empty jutsu
        // map, and an unreadable one keeps the previous map.
        JutsuConfigLoader.load(configDir);
        // Registered before any lifecycle event, so the economy is there for the mod from preInit
        // on.
        Bukkit.getServer().getServicesManager().register(Economy.class, economy);
        Class<?> modClass = Class.forName(MOD_CLASS);
        mod = modClass.newInstance();
        for (Field f : modClass.getDeclaredFields()) {
            f.setAccessible(true);
            // f.set(null, ...) sets static fields; an instance field carrying one of these
            // annotations would make it throw.
            if (f.isAnnotationPresent(Mod.Instance.class)) f.set(null, mod);
            SidedProxy proxy = f.getAnnotation(SidedProxy.class);
            // Always the client proxy, as the client runs in this process too.
            if (proxy != null) f.set(null, Class.forName(proxy.clientSide()).newInstance());
        }
        fire(new FMLPreInitializationEvent(configDir));
        fire(new FMLInitializationEvent());
        fire(new FMLPostInitializationEvent());
        // The server-starting handlers register their commands on this server's command manager.
        fire(new FMLServerStartingEvent(server));
    }

    public void stop() throws Exception {
        // The mod hears of the stop before the server itself stops.
        fire(new FMLServerStoppedEvent());
        server.stop();
    }

    private void fire(Object event) throws Exception {
        // getMethods lists public methods only, so a non-public handler is never called; several
        // handlers for one event all run.
        for (Method m : mod.getClass().getMethods()) {
            if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) {
                m.invoke(mod, event);
            }
        }
    }

    /** Prints and forgets what was said in chat since the last call, § codes removed. */
    public void printChat() {
        // The regex drops § and the one character after it, so "§aHello" prints as "Hello".
        for (String line : server.chatLog) System.out.println(line.replaceAll("\u00a7.", ""));
        server.chatLog.clear();
    }

    /** One action, as typed. */
    public void run(String line) throws Exception {
        // Numbers in actions go through parseInt, parseFloat or parseDouble, whose exception is
        // not caught here and ends main.
        String[] w = line.trim().split("\\s+");
        String action = w[0].toLowerCase();
        // Checked first: any line whose second word starts with / is a command, sent by the
        // console or the named online player, from the first / on; "Rui /elementos escolher
        // raiton" runs "/elementos escolher raiton" as Rui.
        if (w.length > 1 && w[1].startsWith("/")) {
            ICommandSender sender = action.equals("console") ? server : online(w[0]);
            if (sender != null) server.func_71187_D().func_71556_a(sender, line.substring(line.indexOf('/')));
        } else if (action.equals("join") && w.length > 1) {
            join(w[1]);
        } else if (action.equals("leave") && w.length > 1) {
            leave(w[1]);
        } else if (action.equals("respawn") && w.length > 1) {
            // An offline name prints the not-online message twice, once per online call, and posts
            // no event.
            post(new PlayerEvent.PlayerRespawnEvent(online(w[1])), w[1]);
        } else if (action.equals("dimension") && w.length > 1) {
            post(new PlayerEvent.PlayerChangedDimensionEvent(online(w[1])), w[1]);
        } else if (action.equals("op") && w.length > 1) {
            server.func_71203_ab().addOp(w[1]);
            server.chatLog.add("[Server] Opped " + w[1]);
        } else if (action.equals("tick")) {
            tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
        } else if (action.equals("attr") && w.length > 3) {
            attr(w[1], w[2], Integer.parseInt(w[3]));
        } else if (action.equals("give") && w.length > 3) {
            give(w[1], w[2], Integer.parseInt(w[3]));
        } else if (action.equals("cast") && w.length > 2) {
            cast(w[1], Integer.parseInt(w[2]));
        } else if (action.equals("quest") && w.length > 2) {
            quest(w[1], Integer.parseInt(w[2]));
        } else if (action.equals("money") && w.length > 2) {
            // Sets the balance by name, whether or not that player exists.
            economy.setBalance(w[1], Double.parseDouble(w[2]));
        } else if (action.equals("hurt") && w.length > 4) {
            hurt(w[1], w[2], w[3], Float.parseFloat(w[4]));
        } else if (action.equals("key") && w.length > 1) {
            int code = Keyboard.getKeyIndex(w[1].toUpperCase());
            // Single-character keys also type their lower-case character: "key j" presses J and
            // types 'j', while "key ESCAPE" types '\0'.
            mc.pressKey(code, w[1].length() == 1 ? w[1].toLowerCase().charAt(0) : '\0');
        } else if (action.equals("click") && w.length > 2) {
            mc.click(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
        } else if (action.equals("screenshot") && w.length > 1) {
            File file = new File(configDir.getParentFile(), w[1]);
            // Width and height are used only when both are given; otherwise both are -1.
            mc.screenshot(file, w.length > 3 ? Integer.parseInt(w[2]) : -1, w.length > 3 ? Integer.parseInt(w[3]) : -1);
            System.out.println(file.getPath() + ": " + (mc.field_71462_r == null ? "no screen open"
                    : mc.field_71462_r.getClass().getName()));
        } else {
            System.out.println("unknown action: " + line);
        }
    }

    public EntityPlayerMP join(String name) {
        // Names are case-insensitive; a returning player gets the same entity back, with its NBT
        // from earlier sessions.
        EntityPlayerMP p = known.get(name.toLowerCase());
        if (p == null) {
            p = new EntityPlayerMP(world, name);
            known.put(name.toLowerCase(), p);
        }
        // Joining while online does nothing, so no second login event fires.
        if (server.func_71203_ab().field_72404_b.contains(p)) return p;
        if (localName == null) localName = name;
        if (localName.equalsIgnoreCase(name)) {
            mc.field_71439_g = p;
            // The client player is set first because the sync copies from it; both happen before
            // the login event, so login handlers see current client attributes.
            syncClientAttributes();
        }
        // Listed as online before the event, so login handlers can find the player by name.
        server.func_71203_ab().field_72404_b.add(p);
        FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    private void leave(String name) {
        EntityPlayerMP p = online(name);
        if (p == null) return;
        // Removed before the logout event, so logout handlers already see the player offline.
        server.func_71203_ab().field_72404_b.remove(p);
        FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedOutEvent(p));
        // For the local player only: the screen is set to none and the client player cleared
        // before the disconnect event, which client handlers thus see with no player.
        if (mc.field_71439_g == p) {
            mc.func_147108_a(null);
            mc.field_71439_g = null;
            FMLCommonHandler.instance().bus().post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent());
        }
    }

    /** N game ticks: the server's tick, then the client's. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            // JutsuTickHandler counts cooldowns on START only, so each game tick takes one off; a
            // 40-tick cooldown is over after "tick 40".
            FMLCommonHandler.instance().bus().post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            FMLCommonHandler.instance().bus().post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
            mc.func_71407_l();
        }
    }

    /** What JRMCore keeps in the player's PlayerPersisted NBT. */
    public void attr(String name, String stat, int value) {
        // Looks in known rather than online, so attributes can be set while the player is offline
        // and reach the client at the local player's next join.
        EntityPlayerMP p = known.get(name.toLowerCase());
        if (p == null) {
            System.out.println("no such player: " + name);
            return;
        }
        NBTTagCompound data = p.getEntityData();
        // Type 10 is an NBT compound; it is made when missing so the write below has somewhere to
        // go.
        if (!data.func_150297_b("PlayerPersisted", 10)) data.func_74782_a("PlayerPersisted", new NBTTagCompound());
        for (String[] s : STATS) {
            if (s[0].equalsIgnoreCase(stat)) {
                data.func_74775_l("PlayerPersisted").func_74768_a(s[1], value);
                // Resyncs the local player's attributes, whichever player was changed.
                syncClientAttributes();
                return;
            }
        }
        System.out.println("unknown attribute: " + stat);
    }

    /** Puts a stack of modid:item[:meta] in the player's inventory, registering the item if new. */
    public void give(String name, String id, int quantity) {
        EntityPlayerMP p = online(name);
        if (p == null) return;
        String[] parts = id.split(":");
        // The registry key is modid:item; a bare "stone" gives "stone:".
        String key = parts[0] + ":" + (parts.length > 1 ? parts[1] : "");
        Item item = (Item) Item.field_150901_e.func_82594_a(key);
        if (item == null) {
            // An unknown item is registered under that key, named after the item part, so the same
            // id gives the same item later.
            item = new Item().func_77655_b(parts.length > 1 ? parts[1] : parts[0]);
            Item.field_150901_e.func_148756_a(0, key, item);
        }
        ItemStack[] inv = p.field_71071_by.field_70462_a;
        // The stack goes in the first empty slot; a full inventory takes nothing and says nothing.
        for (int i = 0; i < inv.length; i++) {
            if (inv[i] == null) {
                // Meta comes from a third part: "mod:gem:3" gives meta 3, otherwise 0.
                inv[i] = new ItemStack(item, quantity, parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
                p.field_71071_by.func_70296_d();
                return;
            }
        }
    }

    /** JRMCore keeps the local player's attributes on the client. */
    private void syncClientAttributes() {
        if (mc.field_71439_g == null) return;
        NBTTagCompound data = mc.field_71439_g.getEntityData().func_74775_l("PlayerPersisted");
        for (int i = 0; i < 6; i++) JRMCoreH.PlyrAttrbts[i] = data.func_74762_e(STATS[i][1]);
    }

    /** The crow casts the jutsu in the slot: its cooldown starts at the jutsu's configured one. */
    public void cast(String name, int slot) {
        EntityPlayerMP p = online(name);
        if (p == null) return;
        ServerJutsuStorage.PlayerJutsuData data = ServerJutsuStorage.getData(p);
        // A slot number outside the slot array counts as empty.
        String jutsu = slot >= 0 && slot < data.slots.length ? data.slots[slot] : null;
        // A slot holding an id the crow config does not have is also treated as empty.
        JsonObject def = jutsu == null ? null : JutsuConfigLoader.getById(jutsu);
        if (def == null) {
            System.out.println("no jutsu in slot " + slot + " of " + name);
        } else if (data.cooldownTicks[slot] > 0) {
            System.out.println(jutsu + " is cooling down: " + data.cooldownTicks[slot] + " ticks");
        } else {
            // A jutsu without a cooldown entry gets 0 and can be cast again at once; with cooldown
            // 100 it needs "tick 100" first.
            ServerJutsuStorage.setCooldown(p, slot, def.has("cooldown") ? def.get("cooldown").getAsInt() : 0);
            System.out.println(name + " cast " + jutsu);
        }
    }

    /** CustomNPC+ marks the quest finished for the player. */
    public void quest(String name, int id) {
        EntityPlayerMP p = online(name);
        if (p == null) return;
        if (!QuestController.Instance.quests.containsKey(id)) {
            // A placeholder quest is made for an unknown id so the finished quest has a
            // definition.
            QuestController.Instance.quests.put(id, new Quest("Quest " + id));
        }
        PlayerDataController.Instance.getPlayerData(p).questData.finishedQuests.put(id, System.currentTimeMillis());
    }

    /** A hit on VICTIM by a new CLASS entity thrown by ATTACKER, through Forge's bus. */
    public float hurt(String attacker, String victim, String entityClass, float amount) throws Exception {
        EntityPlayerMP a = online(attacker);
        EntityPlayerMP v = online(victim);
        // With either player offline the damage comes back unchanged and no event is posted.
        if (a == null || v == null) return amount;
        // The class needs a public constructor taking a World, as KatonEntity has.
        Object direct = Class.forName(entityClass).getConstructor(World.class).newInstance(world);
        LivingHurtEvent event = new LivingHurtEvent(v, DamageSource.func_76354_b((net.minecraft.entity.Entity) direct, a), amount);
        // Posted on Forge's bus, not FML's, so only handlers registered there can change the
        // damage; the printed and returned amount is the one after them.
        MinecraftForge.EVENT_BUS.post(event);
        System.out.println("damage: " + event.ammount);
        return event.ammount;
    }

    private void post(Event event, String name) {
        if (online(name) != null) FMLCommonHandler.instance().bus().post(event);
    }

    public EntityPlayerMP online(String name) {
        EntityPlayerMP p = server.func_71203_ab().func_152612_a(name);
        // Every lookup of an absent player prints this, so callers that get null just return.
        if (p == null) System.out.println("no player online: " + name);
        return p;
    }
}
