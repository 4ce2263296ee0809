// Part of the stand-in for the app's servers: the voicemail host.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.server.StandInServer.WebCall;
import standin.server.StandInServer.WebReply;

import static standin.server.StandInServer.enveloped;
import static standin.server.StandInServer.error;
import static standin.server.StandInServer.ok;

/**
 * The app reads GET /voicemail_msgs.json?username=&lt;SIP user&gt;&amp;domain=... into the
 * {"d":{...,"DataResult":[{id, username, domain, uuid, url, message_len (s), read_epoch,
 * created_epoch (s), cid_number, cid_name}]}} envelope; deletes with HTTP DELETE
 * /voicemail_msgs/&lt;id&gt;.json?AppUUID&amp;DeviceUUID&amp;SessionID&amp;username&amp;domain; and
 * downloads GET /voicemail_msgs/&lt;id&gt;/get_voicemail_ep?unique_id=&lt;uuid&gt;, a WAV. Messages are
 * kept per SIP user; a download marks the message read. Tests leave messages with {@link #add}.
 */
final class VoicemailEndpoints {

    static final String LIST_PATH = "/voicemail_msgs.json";
    static final String MSG_PATH = "/voicemail_msgs/";
    static final String DOMAIN = "phoneco.example";
    static final int NOT_FOUND = 9004;

    private static final class Voicemail {
        final long id;
        final String user;
        final String uuid = UUID.randomUUID().toString();
        final String from;
        final int seconds;
        final long created = System.currentTimeMillis() / 1000;
        long readEpoch;

        Voicemail(long id, String user, String from, int seconds) {
            this.id = id;
            this.user = user;
            this.from = from;
            this.seconds = seconds;
        }
    }

    private final StandInServer server;
    private final Accounts accounts;
    private final List<Voicemail> messages = new ArrayList<>();
    private long nextId = 3001;

    VoicemailEndpoints(StandInServer server) {
        this.server = server;
        this.accounts = server.accounts();
    }

    void register() {
        server.web(LIST_PATH, this::handle);
        server.web("/voicemail_msgs", this::handle);
    }

    long add(String sipUser, String from, int seconds) {
        String user = sipUser == null ? "" : sipUser.replaceAll("\\D", "");
        if (user.isEmpty()) {
            throw new IllegalArgumentException("no SIP user");
        }
        Voicemail v = new Voicemail(nextId++, user, from == null ? "" : from.replaceAll("\\D", ""), Math.max(1, seconds));
        messages.add(v);
        System.out.println("[voicemail] " + v.seconds + " s from " + v.from + " for " + user + " (id " + v.id + ")");
        return v.id;
    }

    private WebReply handle(WebCall call) {
        if (call.path.equals(LIST_PATH) && "GET".equals(call.method)) {
            return enveloped(ok(list(user(call))));
        }
        if (call.path.startsWith(MSG_PATH)) {
            String rest = call.path.substring(MSG_PATH.length());
            if (rest.endsWith(".json") && "DELETE".equals(call.method)) {
                return delete(call, rest.substring(0, rest.length() - ".json".length()));
            }
            if (rest.endsWith("/get_voicemail_ep") && "GET".equals(call.method)) {
                return download(call, rest.substring(0, rest.length() - "/get_voicemail_ep".length()));
            }
        }
        return StandInServer.html(404, "<html><body>Unknown voicemail request</body></html>");
    }

    private static String user(WebCall call) {
        String user = call.param("username");
        return user == null ? "" : user.replaceAll("\\D", "");
    }

    private List<Map<String, Object>> list(String user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Voicemail v : messages) {
            if (!v.user.equals(user)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", v.id);
            m.put("username", v.user);
            m.put("domain", DOMAIN);
            m.put("uuid", v.uuid);
            m.put("url", server.baseUrl() + MSG_PATH + v.id + "/get_voicemail_ep?unique_id=" + v.uuid);
            m.put("message_len", v.seconds);
            m.put("read_epoch", v.readEpoch);
            m.put("created_epoch", v.created);
            m.put("cid_number", v.from);
            Accounts.Account caller = accounts.byPhone("+" + v.from, null);
            m.put("cid_name", caller == null ? v.from : (caller.firstName + " " + caller.lastName).trim());
            list.add(m);
        }
        return list;
    }

    private Voicemail find(String id) {
        for (Voicemail v : messages) {
            if (String.valueOf(v.id).equals(id)) {
                return v;
            }
        }
        return null;
    }

    /** Only the message's own user (username=) can delete it; the answer lists what is left. */
    private WebReply delete(WebCall call, String id) {
        String user = user(call);
        Iterator<Voicemail> it = messages.iterator();
        while (it.hasNext()) {
            Voicemail v = it.next();
            if (String.valueOf(v.id).equals(id) && v.user.equals(user)) {
                it.remove();
                return enveloped(ok(list(user)));
            }
        }
        return StandInServer.web(404, "application/json; charset=utf-8", enveloped(error(NOT_FOUND, "No voicemail " + id + " for " + user + ".")).body, "no voicemail " + id);
    }

    private WebReply download(WebCall call, String id) {
        Voicemail v = find(id);
        if (v == null || !v.uuid.equals(call.param("unique_id"))) {
            return StandInServer.html(404, "<html><body>No such voicemail</body></html>");
        }
        if (v.readEpoch == 0) {
            v.readEpoch = System.currentTimeMillis() / 1000;
        }
        return StandInServer.web(200, "audio/wav", wav(Math.min(v.seconds, 120)), "voicemail " + v.id);
    }

    /** 8 kHz 16-bit mono PCM: a quiet 440 Hz tone of the given length. */
    static byte[] wav(int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        int dataSize = samples * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + dataSize);
        ascii(out, "RIFF");
        writeLittleEndian(out, 36 + dataSize, 4);
        ascii(out, "WAVE");
        ascii(out, "fmt ");
        writeLittleEndian(out, 16, 4);
        writeLittleEndian(out, 1, 2);
        writeLittleEndian(out, 1, 2);
        writeLittleEndian(out, rate, 4);
        writeLittleEndian(out, rate * 2, 4);
        writeLittleEndian(out, 2, 2);
        writeLittleEndian(out, 16, 2);
        ascii(out, "data");
        writeLittleEndian(out, dataSize, 4);
        for (int i = 0; i < samples; i++) {
            writeLittleEndian(out, (int) (3000 * Math.sin(2 * Math.PI * 440 * i / rate)), 2);
        }
        return out.toByteArray();
    }

    private static void ascii(ByteArrayOutputStream out, String s) {
        for (int i = 0; i < s.length(); i++) {
            out.write(s.charAt(i));
        }
    }

    private static void writeLittleEndian(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }
}
