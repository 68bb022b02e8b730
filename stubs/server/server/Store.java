// Replaces the app's backend for local runs and tests: the server's in-memory state (API.md section 5).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** All data as Gson trees: {@code data} holds "settings" (object) and one array per collection. */
public class Store {

    public final JsonObject data;
    public final File mediaDir;
    /** Uploaded files by name, served at /media/uploads/&lt;name&gt;. */
    public final Map<String, byte[]> files = new HashMap<>();

    public Store(File seed) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(seed.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        data = (JsonObject) texts(root, "");
        File media = locate("stubs/server/media");
        mediaDir = media != null ? media : new File(seed.getAbsoluteFile().getParentFile(), "media");
    }

    /** Finds a path relative to the working directory or one of its parents. */
    public static File locate(String relative) {
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, relative);
            if (f.exists()) return f;
        }
        return null;
    }

    /** Every primitive becomes a string, except settings.version_code, which stays a number. */
    private static JsonElement texts(JsonElement e, String key) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) o.add(en.getKey(), texts(en.getValue(), en.getKey()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(texts(x, ""));
            return a;
        }
        if (e.isJsonPrimitive() && !key.equals("version_code")) return new com.google.gson.JsonPrimitive(e.getAsString());
        return e;
    }

    public JsonObject settings() {
        if (!data.has("settings")) data.add("settings", new JsonObject());
        return data.getAsJsonObject("settings");
    }

    public String setting(String key) {
        return s(settings(), key);
    }

    public JsonArray table(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    public List<JsonObject> rows(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(name)) list.add(e.getAsJsonObject());
        return list;
    }

    public List<JsonObject> rows(String name, Predicate<JsonObject> filter) {
        List<JsonObject> list = rows(name);
        list.removeIf(filter.negate());
        return list;
    }

    public JsonObject find(String name, String key, String value) {
        for (JsonObject o : rows(name)) if (s(o, key).equals(value)) return o;
        return null;
    }

    public JsonObject find(String name, String k1, String v1, String k2, String v2) {
        for (JsonObject o : rows(name)) if (s(o, k1).equals(v1) && s(o, k2).equals(v2)) return o;
        return null;
    }

    public int count(String name, String key, String value) {
        return rows(name, o -> s(o, key).equals(value)).size();
    }

    public void remove(String name, Predicate<JsonObject> filter) {
        JsonArray t = table(name);
        for (int i = t.size() - 1; i >= 0; i--) if (filter.test(t.get(i).getAsJsonObject())) t.remove(i);
    }

    /** Appends a row, giving it the next id under idKey (largest + 1) when idKey is not null. */
    public JsonObject add(String name, String idKey, JsonObject row) {
        if (idKey != null) {
            long max = 0;
            for (JsonObject o : rows(name)) max = Math.max(max, num(s(o, idKey)));
            row.addProperty(idKey, String.valueOf(max + 1));
        }
        table(name).add(row);
        return row;
    }

    public static JsonObject row(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    public static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static long num(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
