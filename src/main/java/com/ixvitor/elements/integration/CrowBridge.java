/*
 * Connects the elements config to the crow jutsu system purely through reflection, so this code
 * has no compile-time link to crow's classes. The first call to available() looks up crow's
 * classes and stores the static method and field handles it needs. Each method that calls into
 * crow checks available() first, and turns any reflection failure into a log line plus a neutral
 * result such as null, -1, false or no action. mesclarJutsusNoCrow edits crow's jutsus.json on
 * disk, and recarregarConfigDoCrow asks crow's loader to read a directory again.
 */
package com.ixvitor.elements.integration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvitor.elements.NEConfig;
import com.ixvitor.elements.NELog;
import com.ixvitor.elements.config.ElementDef;
import com.ixvitor.elements.config.ElementJutsu;
import com.ixvitor.elements.config.ElementsConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Ponte com o sistema de jutsus do crow.
 *
 * A conversa com as classes do crow acontece apenas via reflection, resolvida sob
 * demanda. Tudo e protegido por {@code available()}.
 */
public final class CrowBridge {

    /**
     * Fully qualified names passed to Class.forName; the nested player-data class uses the binary
     * name with '$', which is the form Class.forName expects.
     */
    private static final String C_STORAGE = "com.DarknessCrow.jutsu.sistema.storage.ServerJutsuStorage";
    private static final String C_DATA = "com.DarknessCrow.jutsu.sistema.storage.ServerJutsuStorage$PlayerJutsuData";
    private static final String C_TICK = "com.DarknessCrow.jutsu.sistema.JutsuTickHandler";
    private static final String C_LOADER = "com.DarknessCrow.jutsu.sistema.config.JutsuConfigLoader";

    /**
     * resolved records that a lookup was attempted and available records whether it succeeded;
     * both are read and written only inside the synchronized available() path.
     */
    private static boolean resolved = false;
    private static boolean available = false;

    /**
     * Handles filled by resolve() and required for available to become true; the crow methods are
     * all invoked with a null receiver, so they are used as static methods.
     */
    private static Method mAddJutsu;
    private static Method mRemoveJutsu;
    private static Method mSetSlot;
    private static Method mGetData;
    private static Method mSyncToClient;
    private static Method mLoaderLoad;
    private static Method mLoaderGetById;
    /**
     * mSendConfig, fCooldowns and mSetCooldown are not looked up in resolve(); each is fetched on
     * first use, so a crow build without them still counts as available.
     */
    private static Method mSendConfig;
    private static Field fDesbloqueados;
    private static Field fSlots;
    private static Field fCooldowns;
    private static Method mSetCooldown;

    private CrowBridge() {
    }

    /**
     * Synchronized so that concurrent first calls run resolve() once and never see available read
     * before resolution finishes.
     */
    public static synchronized boolean available() {
        if (!resolved) resolve();
        return available;
    }

    private static void resolve() {
        // Set before the lookups, so a failed resolution is not retried on later calls and
        // available stays false until the game restarts.
        resolved = true;
        try {
            Class<?> storage = Class.forName(C_STORAGE);
            Class<?> data = Class.forName(C_DATA);
            Class<?> tick = Class.forName(C_TICK);
            Class<?> loader = Class.forName(C_LOADER);

            mAddJutsu = storage.getMethod("addJutsu", EntityPlayerMP.class, String.class);
            mRemoveJutsu = storage.getMethod("removeJutsu", EntityPlayerMP.class, String.class);
            mSetSlot = storage.getMethod("setSlot", EntityPlayerMP.class, int.class, String.class);
            mGetData = storage.getMethod("getData", EntityPlayerMP.class);
            mSyncToClient = tick.getMethod("syncPlayerToClient", EntityPlayerMP.class);
            mLoaderLoad = loader.getMethod("load", File.class);
            mLoaderGetById = loader.getMethod("getById", String.class);
            fDesbloqueados = data.getField("jutsuDesbloqueados");
            fSlots = data.getField("slots");

            available = true;
            NELog.info("Integracao com o crow ativa.");
        } catch (Throwable t) {
            available = false;
            NELog.warn("crow nao encontrado (ou versao incompativel): a liberacao de jutsus fica desligada. Motivo: "
                    + t.getClass().getSimpleName() + " " + t.getMessage());
        }
    }

    // ---- Acoes ----------------------------------------------------------------

    public static void addJutsu(EntityPlayerMP mp, String jutsuId) {
        // A null player or id returns silently before any reflection, so callers need no checks of
        // their own.
        if (!available() || mp == null || jutsuId == null) return;
        try {
            mAddJutsu.invoke(null, mp, jutsuId);
        } catch (Throwable t) {
            NELog.error("Falha ao dar o jutsu '" + jutsuId + "' para " + mp.func_70005_c_(), t);
        }
    }

    public static void removeJutsu(EntityPlayerMP mp, String jutsuId) {
        if (!available() || mp == null || jutsuId == null) return;
        try {
            mRemoveJutsu.invoke(null, mp, jutsuId);
        } catch (Throwable t) {
            NELog.error("Falha ao remover o jutsu '" + jutsuId + "' de " + mp.func_70005_c_(), t);
        }
    }

    /**
     * Unlike addJutsu, a null jutsuId is passed through to crow unchanged.
     */
    public static void setSlot(EntityPlayerMP mp, int slot, String jutsuId) {
        if (!available() || mp == null) return;
        try {
            mSetSlot.invoke(null, mp, slot, jutsuId);
        } catch (Throwable t) {
            NELog.error("Falha ao equipar o jutsu no slot " + slot, t);
        }
    }

    /**
     * Returns the list object held in crow's player data field; it is not copied here.
     */
    @SuppressWarnings("unchecked")
    public static List<String> getUnlocked(EntityPlayerMP mp) {
        if (!available() || mp == null) return null;
        try {
            Object data = mGetData.invoke(null, mp);
            if (data == null) return null;
            return (List<String>) fDesbloqueados.get(data);
        } catch (Throwable t) {
            NELog.error("Falha ao ler os jutsus de " + mp.func_70005_c_(), t);
            return null;
        }
    }

    /**
     * Copia dos slots atuais do jogador; null se o crow estiver indisponivel ou
     * a leitura falhar.
     */
    public static String[] getSlots(EntityPlayerMP mp) {
        if (!available() || mp == null) return null;
        try {
            Object data = mGetData.invoke(null, mp);
            if (data == null) return null;
            // The array is copied below so that callers can change the returned slots without
            // writing into crow's player data.
            String[] s = (String[]) fSlots.get(data);
            if (s == null) return null;
            String[] c = new String[s.length];
            System.arraycopy(s, 0, c, 0, s.length);
            return c;
        } catch (Throwable t) {
            // Failures here return null without logging, and callers treat null as no backend.
            return null;
        }
    }

    /**
     * Equipa o jutsu num slot LIVRE (slots[i] null/vazio), sem tocar em nenhum existente.
     * Devolve o indice ou -1 se todos os slots estiverem ocupados. Se o jutsu ja estiver
     * num slot, devolve esse proprio slot (sem regravar).
     */
    public static int equiparEmSlotLivre(EntityPlayerMP mp, String jutsuId) {
        // A null slot array means the bridge is off or the read failed, and that gives -1. For
        // example, with slots ["a", null, "b"], id "b" returns 2 without a write, and id "c" is
        // written to slot 1, which is then returned.
        String[] slots = getSlots(mp);
        if (slots == null) return -1;
        // The first loop checks whether the id is already equipped before any free slot is used,
        // so the same jutsu is not equipped twice.
        for (int i = 0; i < slots.length; i++) if (jutsuId.equals(slots[i])) return i;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null || slots[i].isEmpty()) {
                setSlot(mp, i, jutsuId);
                return i;
            }
        }
        return -1;
    }

    /** Cooldowns atuais do CONTROLE (copia); null se o crow nao expuser. */
    public static int[] getCooldowns(EntityPlayerMP mp) {
        if (!available() || mp == null) return null;
        try {
            // The field is looked up once and kept; if it does not exist, the exception is caught
            // below and null is returned each time.
            if (fCooldowns == null)
                fCooldowns = Class.forName(C_DATA).getField("cooldownTicks");
            Object data = mGetData.invoke(null, mp);
            if (data == null) return null;
            int[] c = (int[]) fCooldowns.get(data);
            if (c == null) return null;
            int[] copia = new int[c.length];
            System.arraycopy(c, 0, copia, 0, c.length);
            return copia;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Grava um cooldown por SLOT via crow.setCooldown; ignorado de forma segura se a versao nao tiver. */
    public static void setCooldown(EntityPlayerMP mp, int slot, int ticks) {
        if (!available() || mp == null) return;
        try {
            if (mSetCooldown == null)
                mSetCooldown = Class.forName(C_STORAGE).getMethod("setCooldown", EntityPlayerMP.class, int.class, int.class);
            mSetCooldown.invoke(null, mp, slot, ticks);
        } catch (Throwable t) {
            // Logged only at debug level, because older crow builds are expected to lack
            // setCooldown.
            NELog.debug("crow sem setCooldown: " + t);
        }
    }

    public static void syncToClient(EntityPlayerMP mp) {
        if (!available() || mp == null) return;
        try {
            mSyncToClient.invoke(null, mp);
        } catch (Throwable t) {
            NELog.error("Falha ao sincronizar os jutsus com o cliente de " + mp.func_70005_c_(), t);
        }
    }

    /** Verdade se o servidor ja conhece aquele id de jutsu. */
    public static boolean jutsuRegistrado(String jutsuId) {
        if (!available() || jutsuId == null) return false;
        try {
            // A non-null result from crow's getById means the id is registered; any exception
            // counts as unregistered.
            return mLoaderGetById.invoke(null, jutsuId) != null;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Pede ao crow que reenvie a config ao cliente. Ignorado de forma segura se a
     * versao nao tiver o metodo.
     */
    public static void enviarConfigDoCrow(EntityPlayerMP mp) {
        if (!available() || mp == null) return;
        try {
            if (mSendConfig == null)
                mSendConfig = Class.forName(C_TICK).getMethod("sendConfigToClient", EntityPlayerMP.class);
            mSendConfig.invoke(null, mp);
        } catch (Throwable t) {
            NELog.debug("crow sem sendConfigToClient: " + t.getClass().getSimpleName());
        }
    }

    /** Recarrega o jutsus.json do crow a partir de um File. Reflection tolerante: nao quebra em build incompativel. */
    public static void recarregarConfigDoCrow(File configDir) {
        if (!available()) return;
        try {
            // Passes the directory straight to crow's loader, which decides which file inside it
            // to read.
            mLoaderLoad.invoke(null, configDir);
            NELog.info("jutsus.json do crow recarregado.");
        } catch (Throwable t) {
            NELog.error("Falha ao recarregar o jutsus.json do crow.", t);
        }
    }

    /** Mescla os jutsus do config de elementos no jutsus.json do crow (so adiciona). */
    public static int mesclarJutsusNoCrow(File configDir) {
        // Adds only: jutsus that already exist in crow's file are left as they are.
        return mesclarJutsusNoCrow(configDir, false);
    }

    /**
     * Versao com controle de atualizacao: com atualizar=true, os jutsus ja presentes no
     * jutsus.json do crow sao substituidos pela definicao do config de elementos; sem a
     * flag, continuam iguais.
     * Devolve o total de adicoes + atualizacoes (0 = nada a fazer).
     */
    public static int mesclarJutsusNoCrow(File configDir, boolean atualizar) {
        // Both gates return 0 before any file access, so a disabled merge or an unloaded elements
        // config never touches the file.
        if (!NEConfig.autoMergeJutsusCrow) return 0;
        if (!ElementsConfig.isLoaded()) return 0;
        // The target is <configDir>/crow/jutsus.json; when the file does not exist, the merge
        // starts from an empty root object.
        File file = new File(new File(configDir, "crow"), "jutsus.json");
        JsonObject root = null;
        String original = null; // texto original: so fazemos backup/reescrita se for realmente alterar
        if (file.exists()) {
            original = readAll(file);
            if (original != null) {
                try {
                    JsonElement parsed = new JsonParser().parse(original);
                    if (parsed != null && parsed.isJsonObject()) root = parsed.getAsJsonObject();
                } catch (Throwable t) {
                    NELog.error("jutsus.json do crow esta invalido; a fusao automatica foi cancelada para nao danificar o arquivo.", t);
                    return 0;
                }
            }
            // root is still null if the file could not be read or its JSON is not an object; the
            // merge stops rather than overwrite content it could not interpret.
            if (root == null) {
                NELog.warn("Nao foi possivel interpretar o jutsus.json do crow; fusao cancelada.");
                return 0;
            }
        } else {
            root = new JsonObject();
        }

        JsonArray jutsus;
        // A missing "jutsus" key, or one that is not an array, is replaced by a new empty array on
        // the root.
        if (root.has("jutsus") && root.get("jutsus").isJsonArray()) {
            jutsus = root.getAsJsonArray("jutsus");
        } else {
            jutsus = new JsonArray();
            root.add("jutsus", jutsus);
        }

        // Ids already in the file; entries without a primitive "id" are not counted and never
        // matched.
        Set<String> existing = new HashSet<>();
        for (int i = 0; i < jutsus.size(); i++) {
            JsonElement e = jutsus.get(i);
            if (e != null && e.isJsonObject()) {
                JsonElement idEl = e.getAsJsonObject().get("id");
                if (idEl != null && idEl.isJsonPrimitive()) existing.add(idEl.getAsString());
            }
        }

        int added = 0;
        int updated = 0;
        // ids a atualizar viram substituicoes (os demais entram intocados):
        Map<String, JsonElement> substituir = new HashMap<>();
        List<ElementDef> all = ElementsConfig.all();
        for (int ei = 0; ei < all.size(); ei++) {
            List<ElementJutsu> list = all.get(ei).jutsus;
            for (int ji = 0; ji < list.size(); ji++) {
                ElementJutsu ej = list.get(ji);
                String jid = ej.jutsuId();
                if (jid == null) continue;
                // Ids found in the file are skipped when adding, and are queued for replacement
                // only when atualizar is set.
                if (existing.contains(jid)) {
                    if (atualizar) {
                        JsonElement novo = PRETTY.toJsonTree(ej.def);
                        if (novo != null && novo.isJsonObject()) substituir.put(jid, novo);
                    }
                    continue;
                }
                JsonElement el = PRETTY.toJsonTree(ej.def);
                if (el != null && el.isJsonObject()) {
                    jutsus.add(el);
                    // Recording the id stops a jutsu that appears under two elements from being
                    // appended twice.
                    existing.add(jid);
                    added++;
                }
            }
        }
        if (!substituir.isEmpty()) {
            // Reconstroi o array trocando so os ids marcados, preservando a ordem.
            JsonArray novoArray = new JsonArray();
            for (int i = 0; i < jutsus.size(); i++) {
                JsonElement ja = jutsus.get(i);
                JsonElement novo = null;
                if (ja != null && ja.isJsonObject()) {
                    JsonElement idEl = ja.getAsJsonObject().get("id");
                    if (idEl != null && idEl.isJsonPrimitive()) novo = substituir.get(idEl.getAsString());
                }
                // An update is counted only when the new tree differs from the stored entry, so
                // identical definitions add nothing. For example, a file with A and B, a config
                // with A (changed) and C, and atualizar=true gives C appended and A replaced, for
                // a result of 2.
                if (novo != null && !novo.equals(ja)) {
                    novoArray.add(novo);
                    updated++;
                } else {
                    novoArray.add(ja);
                }
            }
            root.add("jutsus", novoArray);
        }
        // When nothing changed, the method returns before any write, so neither the file nor its
        // backup is touched.
        if (added == 0 && updated == 0) return 0;

        // Backup UMA vez, antes da primeira escrita em um jutsus.json que ja existia.
        if (original != null && NEConfig.backupJutsusCrow) {
            File backup = new File(file.getParentFile(), "jutsus.json.nationelements.bak");
            // The backup is written only if none exists yet, so it keeps the first original and
            // later merges never overwrite it.
            if (!backup.exists() && writeAll(backup, original))
                NELog.info("Backup do jutsus.json original criado em " + backup.getName());
        }
        File parent = file.getParentFile();
        // Creates the crow folder when the file is new; a failed mkdirs stops the merge before any
        // write.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            NELog.warn("Nao foi possivel criar a pasta " + parent.getPath());
            return 0;
        }
        // PRETTY produces indented output and keeps characters such as '<' and '=' unescaped in
        // the rewritten file.
        if (!writeAll(file, PRETTY.toJson(root))) {
            NELog.error("Falha ao gravar o jutsus.json do crow; nenhum jutsu foi adicionado.");
            return 0;
        }
        NELog.info(added + " jutsu(s) adicionados e " + updated + " atualizado(s) no jutsus.json do crow.");
        return added + updated;
    }

    private static String readAll(File f) {
        Reader r = null;
        try {
            // Reads as UTF-8 in 4096-char chunks until read() returns -1, and closes the stream in
            // finally on every path.
            r = new InputStreamReader(new FileInputStream(f), "UTF-8");
            StringBuilder sb = new StringBuilder(4096);
            char[] buf = new char[4096];
            int n;
            while ((n = r.read(buf)) > 0) sb.append(buf, 0, n);
            return sb.toString();
        } catch (Exception e) {
            NELog.error("Falha ao ler " + f.getPath(), e);
            return null;
        } finally {
            if (r != null) try { r.close(); } catch (Exception ignored) {}
        }
    }

    private static boolean writeAll(File f, String text) {
        Writer w = null;
        try {
            // Writes the whole text as UTF-8, replacing any existing file content; the result is
            // false on any exception.
            w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
            w.write(text);
            return true;
        } catch (Exception e) {
            NELog.error("Falha ao gravar " + f.getPath(), e);
            return false;
        } finally {
            if (w != null) try { w.close(); } catch (Exception ignored) {}
        }
    }

    /**
     * Static fields initialise in textual order, so PRETTY is set once class initialisation
     * finishes, before any method above can use it.
     */
    private static final Gson PRETTY =
            new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
}
