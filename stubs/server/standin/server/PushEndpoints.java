// Part of the stand-in for the app's servers: the push SDK's host (cloud-page fetches).
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import standin.server.StandInServer.WebCall;
import standin.server.StandInServer.WebReply;

/**
 * The SDK GETs, below its base URL (the server root), with location off:
 * /device/v1/&lt;app&gt;/message/?deviceid&amp;messagetype&amp;contenttype (cloud pages, read from a
 * "messages" array of {id, alert, subject, url}). Each answer is one JSON object; the devices that
 * asked are remembered per app. No cloud pages are configured.
 */
final class PushEndpoints {

    static final String PATH = "/device";

    private final StandInServer server;
    private final Map<String, Set<String>> devices = new HashMap<>();

    PushEndpoints(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.web(PATH, this::handle);
    }

    private WebReply handle(WebCall call) {
        String[] parts = call.path.replaceAll("^/+|/+$", "").split("/");
        if (!"GET".equals(call.method) || parts.length < 4 || !"device".equals(parts[0]) || !"v1".equals(parts[1])) {
            return StandInServer.json(404, error("unknown route"), "unknown push route");
        }
        if (parts.length != 4 || !"message".equals(parts[3])) {
            return StandInServer.json(404, error("unknown route"), "unknown push route");
        }
        String app = parts[2];
        String device = call.param("deviceid");
        if (device == null || device.isEmpty() || "null".equals(device)) {
            return StandInServer.json(400, error("deviceid is required"), "no deviceid");
        }
        Set<String> seen = devices.get(app);
        if (seen == null) {
            seen = new LinkedHashSet<>();
            devices.put(app, seen);
        }
        seen.add(device);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("messages", new ArrayList<Object>());
        return StandInServer.json(200, reply, "messages for app " + app + ", " + seen.size() + " device(s)");
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("message", message);
        return m;
    }
}
