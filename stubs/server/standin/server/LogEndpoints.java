// Part of the stand-in for the app's servers: the log collector.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.WebCall;
import standin.server.StandInServer.WebReply;

/**
 * POST /logs with a JSON object (the app's LoggerServiceRx sends {"sessionid":..., "message":...}
 * or its own key/value pairs), or an array of them: each object is kept as posted, in order.
 */
final class LogEndpoints {

    static final String PATH = "/logs";

    private final StandInServer server;
    private final List<String> logs = new ArrayList<>();

    LogEndpoints(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.web(PATH, this::handle);
    }

    /** Copy, oldest first (the caller holds the accounts lock). */
    List<String> all() {
        return new ArrayList<>(logs);
    }

    private WebReply handle(WebCall call) {
        if (!"POST".equals(call.method) || !call.path.equals(PATH)) {
            return StandInServer.html(405, "<html><body>POST " + PATH + " with JSON</body></html>");
        }
        JsonElement e;
        try {
            e = new JsonParser().parse(call.text());
        } catch (RuntimeException ex) {
            e = null;
        }
        List<JsonElement> items = new ArrayList<>();
        if (e != null && e.isJsonObject()) {
            items.add(e);
        } else if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    items.add(item);
                }
            }
        }
        if (items.isEmpty()) {
            return StandInServer.web(400, "text/plain; charset=utf-8", "Expected a JSON object".getBytes(StandardCharsets.UTF_8), "not JSON");
        }
        for (JsonElement item : items) {
            logs.add(item.toString());
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("stored", items.size());
        return StandInServer.json(200, reply, "stored " + items.size() + ", " + logs.size() + " in all");
    }
}
