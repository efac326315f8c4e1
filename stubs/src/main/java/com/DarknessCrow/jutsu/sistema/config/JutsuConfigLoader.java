// Replacement for the crow mod's JutsuConfigLoader: reads the jutsus of <folder>/crow/jutsus.json
// ({"jutsus": [{"id": ..., "cooldown": ...}, ...]}) and answers them by id.
package com.DarknessCrow.jutsu.sistema.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public class JutsuConfigLoader {

    private static volatile Map<String, JsonObject> byId = new HashMap<String, JsonObject>();

    public static void load(File configFolder) {
        File file = new File(new File(configFolder, "crow"), "jutsus.json");
        Map<String, JsonObject> loaded = new HashMap<String, JsonObject>();
        if (file.exists()) {
            try {
                Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
                try {
                    JsonElement root = new JsonParser().parse(in);
                    for (JsonElement e : root.getAsJsonObject().getAsJsonArray("jutsus")) {
                        JsonObject jutsu = e.getAsJsonObject();
                        loaded.put(jutsu.get("id").getAsString(), jutsu);
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                System.err.println("[crow] cannot read " + file + ": " + e);
                return;
            }
        }
        byId = loaded;
    }

    /** The jutsu's definition, or null when the loaded config has none. */
    public static JsonObject getById(String id) {
        return byId.get(id);
    }

    public static int size() {
        return byId.size();
    }
}
