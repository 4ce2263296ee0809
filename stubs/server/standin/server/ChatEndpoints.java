// Part of the stand-in for the app's servers: SMS, the referral share channels and the chat file-transfer host.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import standin.server.Accounts.Account;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.WebCall;
import standin.server.StandInServer.WebReply;

import static standin.server.StandInServer.error;
import static standin.server.StandInServer.ok;

/**
 * SendSms (body BtnE164 = sending virtual number, Message, RecieverBtnE164 as the app spells it):
 * to a registered or virtual number of an account here the message lands in that account's inbox,
 * otherwise it leaves for the outside world (printed). ReadSMS (body ToNumberE164, "" for all the
 * account's numbers) returns the unread messages once and marks them read. Numbers are
 * international digits without "+". GetReferralLinkChannel gives the account's share link and the
 * per-channel texts. POST /qc_file/share_file takes a multipart/form-data upload (field "File") and answers an
 * RCS file-info document whose data url="..." is GET /qc_file/share_file/&lt;id&gt;.
 */
final class ChatEndpoints {

    static final int CANNOT_SEND = 7001;
    static final int EMPTY_MESSAGE = 7002;
    static final int NOT_YOUR_NUMBER = 7003;
    static final String FILES_PATH = "/qc_file/share_file";
    static final int MAX_FILE = 25 * 1024 * 1024;

    private static final class Sms {
        final int id;
        final String from;
        final String to;
        final String text;
        final long time;
        boolean read;

        Sms(int id, String from, String to, String text, long time) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.text = text;
            this.time = time;
        }
    }

    private static final class StoredFile {
        final String name;
        final String type;
        final byte[] data;

        StoredFile(String name, String type, byte[] data) {
            this.name = name;
            this.type = type;
            this.data = data;
        }
    }

    private final StandInServer server;
    private final Accounts accounts;
    private final Map<Account, List<Sms>> inboxes = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    /** Every SMS that went through, as "+from -> +to: text". */
    final List<String> sent = new ArrayList<>();
    private int nextSms = 1;

    ChatEndpoints(StandInServer server) {
        this.server = server;
        this.accounts = server.accounts();
    }

    void register() {
        server.api("SendSms", this::sendSms);
        server.api("ReadSMS", this::readSms);
        server.api("GetReferralLinkChannel", this::referralLink);
        server.web(FILES_PATH, this::files);
    }

    // ---- SMS ----

    private static Map<String, Object> virtualNumber(Account a, String digits) {
        for (Map<String, Object> vn : a.virtualNumbers) {
            if (digits.equals(String.valueOf(vn.get("VNumberE164")))) {
                return vn;
            }
        }
        return null;
    }

    /** GlobalResult; the sender must be an SMS-enabled virtual number of the session's account. */
    private Reply sendSms(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        String from = r.str("BtnE164") == null ? "" : r.str("BtnE164").replaceAll("\\D", "");
        Map<String, Object> vn = virtualNumber(a, from);
        if (vn == null || !Boolean.TRUE.equals(vn.get("SmsEnabled"))) {
            return error(CANNOT_SEND, "The number +" + from + " cannot send SMS.");
        }
        String text = r.str("Message");
        if (text == null || text.trim().isEmpty()) {
            return error(EMPTY_MESSAGE, "The message is empty.");
        }
        // International digits as the key says; only a national number with a trunk 0 gets the sender's country code.
        String raw = r.str("RecieverBtnE164") == null ? "" : r.str("RecieverBtnE164").trim();
        String to = raw.matches("0[1-9].*") ? Accounts.normalizePhone(raw, String.valueOf(vn.get("CountryCode")))
                : Accounts.normalizePhone("+" + raw.replaceFirst("^\\+", "").replaceFirst("^00", ""), null);
        if (to.length() < 6) {
            return error(AccountEndpoints.INVALID_PHONE, "The receiving number is not valid.");
        }
        deliver(from, to, text);
        return ok(MainScreenEndpoints.globalResult(1, "Message sent to +" + to + "."));
    }

    /** An SMS between international numbers (digits): into the inbox of the account holding to, or out. */
    synchronized void deliver(String from, String to, String text) {
        sent.add("+" + from + " -> +" + to + ": " + text);
        Account receiver = accounts.byVirtualNumber(to);
        if (receiver == null) {
            receiver = accounts.byPhone("+" + to, null);
        }
        if (receiver != null) {
            List<Sms> inbox = inboxes.get(receiver);
            if (inbox == null) {
                inbox = new ArrayList<>();
                inboxes.put(receiver, inbox);
            }
            inbox.add(new Sms(nextSms++, from, to, text, System.currentTimeMillis()));
            System.out.println("[sms] +" + from + " -> +" + to + " (inbox of " + receiver.email + "): " + text);
        } else {
            System.out.println("[sms] +" + from + " -> +" + to + " (outside network): " + text);
        }
    }

    /** Body ToNumberE164; DataResult [{SmsId, Message, FromNumber, ToNumber, MessageDate}], each returned once. */
    private synchronized Reply readSms(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        String to = r.str("ToNumberE164") == null ? "" : r.str("ToNumberE164").replaceAll("\\D", "");
        if (!to.isEmpty() && !Accounts.owns(a, to)) {
            return error(NOT_YOUR_NUMBER, "The number +" + to + " is not on this account.");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<Map<String, Object>> list = new ArrayList<>();
        List<Sms> inbox = inboxes.get(a);
        if (inbox != null) {
            for (Sms sms : inbox) {
                if (sms.read || (!to.isEmpty() && !to.equals(sms.to))) {
                    continue;
                }
                sms.read = true;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("SmsId", sms.id);
                m.put("Message", sms.text);
                m.put("FromNumber", sms.from);
                m.put("ToNumber", sms.to);
                m.put("MessageDate", format.format(new Date(sms.time)));
                list.add(m);
            }
        }
        return ok(list);
    }

    // ---- referral link ----

    /** DataResult {Result, SharedUrl, Properties:[{Type, Title, Image, Message}]}. */
    private Reply referralLink(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        String docs = server.baseUrl() + StandInServer.DOCS_PATH;
        String text = "Call me for free on the app, my number is +" + ContactsEndpoints.ownNumber(a) + ": ";
        List<Map<String, Object>> properties = new ArrayList<>();
        for (String type : Arrays.asList("sms", "mail", "twitter", "facebook", "googleplus")) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("Type", type);
            p.put("Title", "Invite by " + type);
            p.put("Image", docs + "images/" + type);
            p.put("Message", text);
            properties.add(p);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Result", true);
        m.put("SharedUrl", docs + "invite/c" + a.custId);
        m.put("Properties", properties);
        return ok(m);
    }

    // ---- file transfer ----

    private WebReply files(WebCall call) {
        if ("POST".equals(call.method) && (call.path.equals(FILES_PATH) || call.path.equals(FILES_PATH + "/"))) {
            return upload(call);
        }
        if ("GET".equals(call.method) && call.path.startsWith(FILES_PATH + "/")) {
            StoredFile f = files.get(call.path.substring(FILES_PATH.length() + 1));
            if (f == null) {
                return StandInServer.html(404, "<html><body>No such file</body></html>");
            }
            return StandInServer.web(200, f.type, f.data, f.name);
        }
        return StandInServer.html(405, "<html><body>POST " + FILES_PATH + " or GET " + FILES_PATH + "/&lt;id&gt;</body></html>");
    }

    /**
     * Only the first part named File is read, and any tid or Thumbnail part is passed over, so the
     * reply never holds a thumbnail file-info, whereas the GSMA RCS file-transfer-over-HTTP upload
     * can carry those parts and a content server following that standard describes the thumbnail
     * as well.
     */
    private WebReply upload(WebCall call) {
        String contentType = call.headers.getFirst("Content-Type");
        String boundary = null;
        if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    boundary = p.substring("boundary=".length()).replace("\"", "");
                }
            }
        }
        if (boundary == null || boundary.isEmpty()) {
            return StandInServer.web(400, "text/plain; charset=utf-8",
                    "Expected multipart/form-data".getBytes(StandardCharsets.UTF_8), "not multipart");
        }
        if (call.body.length > MAX_FILE) {
            return StandInServer.web(413, "text/plain; charset=utf-8", "File too large".getBytes(StandardCharsets.UTF_8), null);
        }
        byte[] body = call.body;
        byte[] open = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] close = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, open, 0);
        while (pos >= 0) {
            int start = pos + open.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = headersEnd < 0 ? -1 : indexOf(body, close, headersEnd + 4);
            if (end < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            if ("File".equals(headerParam(headers, "name"))) {
                String name = headerParam(headers, "filename");
                String type = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                        type = line.substring("content-type:".length()).trim();
                    }
                }
                byte[] data = Arrays.copyOfRange(body, headersEnd + 4, end);
                return stored(name == null || name.isEmpty() ? "file" : name, type, data);
            }
            pos = end + 2;
        }
        return StandInServer.web(400, "text/plain; charset=utf-8",
                "No form field named File".getBytes(StandardCharsets.UTF_8), "no File field");
    }

    private WebReply stored(String name, String type, byte[] data) {
        String id = UUID.randomUUID().toString().replace("-", "");
        files.put(id, new StoredFile(name, type, data));
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The until time is only written into the reply: nothing ever removes an entry from files,
        // so a GET still serves the file after that time, whereas the RCS standard gives until as
        // the end of the download link's validity.
        String until = iso.format(new Date(System.currentTimeMillis() + 30L * 86400000L));
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<file xmlns=\"urn:gsma:params:xml:ns:rcs:rcs:fthttp\">\n"
                + "<file-info type=\"file\">\n"
                + "<file-size>" + data.length + "</file-size>\n"
                + "<file-name>" + xml(name) + "</file-name>\n"
                + "<content-type>" + xml(type) + "</content-type>\n"
                + "<data url=\"" + xml(server.baseUrl() + FILES_PATH + "/" + id) + "\" until=\"" + until + "\"/>\n"
                + "</file-info>\n"
                + "</file>\n";
        return StandInServer.web(200, "application/vnd.gsma.rcs-ft-http+xml; charset=utf-8",
                xml.getBytes(StandardCharsets.UTF_8), "stored " + name + " (" + data.length + " bytes) as " + id);
    }

    /** name="value" from a part's Content-Disposition header. */
    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                continue;
            }
            for (String piece : line.split(";")) {
                String p = piece.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith(param + "=")) {
                    return p.substring(param.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
