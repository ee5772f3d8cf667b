/*
 * Stand-in for the app's servers (test stub, not app code): small Gson helpers shared by the
 * stand-in's handlers.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

final class Js {
    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();

    private Js() {
    }

    /** Object from key/value pairs; null values are left out, like Gson does for null fields. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) j.add((String) kv[i], tree(kv[i + 1]));
        }
        return j;
    }

    static JsonArray a(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object it : items) a.add(tree(it));
        return a;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        return G.toJsonTree(v);
    }

    /** Parses a JSON object, or returns null for anything else. */
    static JsonObject parse(String s) {
        if (s == null) return null;
        try {
            JsonElement e = JsonParser.parseString(s.trim());
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    static boolean has(JsonObject j, String k) {
        return j != null && j.has(k) && !j.get(k).isJsonNull();
    }

    static String str(JsonObject j, String k) {
        if (!has(j, k)) return null;
        JsonElement e = j.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject j, String k, long def) {
        if (!has(j, k)) return def;
        try {
            return j.get(k).getAsLong();
        } catch (Exception e) {
            try {
                return (long) Double.parseDouble(j.get(k).getAsString());
            } catch (Exception e2) {
                return def;
            }
        }
    }

    static double dbl(JsonObject j, String k, double def) {
        try {
            return has(j, k) ? j.get(k).getAsDouble() : def;
        } catch (Exception e) {
            return def;
        }
    }

    static JsonArray arr(JsonObject j, String... keys) {
        for (String k : keys) {
            if (has(j, k) && j.get(k).isJsonArray()) return j.getAsJsonArray(k);
        }
        return new JsonArray();
    }

    static JsonObject obj(JsonObject j, String k) {
        return has(j, k) && j.get(k).isJsonObject() ? j.getAsJsonObject(k) : null;
    }

    /** An iuid given either as a number or as a user object {"iuid":..}; 0 when absent. */
    static long iuidOf(JsonElement e) {
        if (e == null || e.isJsonNull()) return 0;
        if (e.isJsonObject()) return num(e.getAsJsonObject(), "iuid", 0);
        try {
            return e.getAsLong();
        } catch (Exception ex) {
            return 0;
        }
    }

    static String time(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /** RMS times: "yyyyMMddHHmmss". */
    static String ts() {
        return time("yyyyMMddHHmmss", System.currentTimeMillis());
    }

    /** SCF "datetime" as JSScfDataRcv.getTimeMillis parses it. */
    static String iso() {
        return time("yyyy-MM-dd'T'HH:mm:ss.SSSZ", System.currentTimeMillis());
    }
}
