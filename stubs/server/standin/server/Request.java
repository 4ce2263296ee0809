// Part of the stand-in for the app's servers: one parsed API request.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.Map;

/**
 * A POSTed call: the method name from the path, the "flags" header (Retrofit calls only) and the
 * JSON body. Keys are looked up without regard to case; unknown keys are simply never read.
 */
public final class Request {
    public final String method;
    public final String flags;
    public final JsonObject body;

    Request(String method, String flags, String rawBody) {
        this.method = method;
        this.flags = flags;
        this.body = parse(rawBody);
    }

    private static JsonObject parse(String raw) {
        try {
            JsonElement e = new JsonParser().parse(raw);
            if (e != null && e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // not JSON: treated as an empty body
        }
        return new JsonObject();
    }

    /** The value under key (any case), or null when absent or JSON null. */
    public JsonElement get(String key) {
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(key)) {
                JsonElement v = entry.getValue();
                return v == null || v.isJsonNull() ? null : v;
            }
        }
        return null;
    }

    public String str(String key) {
        JsonElement e = get(key);
        if (e == null) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Accepts 10, 10.0 and "10". */
    public Integer integer(String key) {
        Double d = number(key);
        return d == null ? null : d.intValue();
    }

    public Double number(String key) {
        String s = str(key);
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(s.trim()).doubleValue();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public JsonArray array(String key) {
        JsonElement e = get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
