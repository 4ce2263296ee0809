// Part of the stand-in for the app's servers: HTTP server, routing and the reply envelope.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves provisioning at /Prov/Service.asmx/&lt;Method&gt; and the API at
 * /api/V200/qcprepaid/&lt;Method&gt;, every call a POST with a JSON body, every answer wrapped as
 * {"d":{"IsException","ExceptionMessage","ErrorCode":[..],"DataResult"}}. Areas add their
 * methods with {@link #api} and {@link #provisioning}, and plain HTTP paths (files, voicemail,
 * payment pages, logs, push) with {@link #web}. State lives in memory only.
 */
public final class StandInServer {

    public static final String PROVISIONING_PATH = "/Prov/Service.asmx/";
    public static final String API_PATH = "/api/V200/qcprepaid/";
    public static final String DOCS_PATH = "/docs/";

    private volatile boolean unavailable;

    /** One server method: reads the request, returns the reply. */
    public interface Endpoint {
        Reply handle(Request request);
    }

    /** An HTTP status plus the content of the "d" envelope. */
    public static final class Reply {
        final int status;
        final boolean isException;
        final String message;
        final List<Integer> codes;
        final Object data;

        Reply(int status, boolean isException, String message, List<Integer> codes, Object data) {
            this.status = status;
            this.isException = isException;
            this.message = message;
            this.codes = codes;
            this.data = data;
        }
    }

    public static Reply ok(Object data) {
        return new Reply(200, false, null, codes(0), data);
    }

    public static Reply error(int code, String message) {
        return error(code, message, null);
    }

    public static Reply error(int code, String message, Object data) {
        return new Reply(200, true, message, codes(code), data);
    }

    public static Reply errors(List<Integer> codes, String message) {
        return new Reply(200, true, message, new ArrayList<>(codes), null);
    }

    /** An ArrayList of the items, for DataResult lists. */
    @SafeVarargs
    public static <T> List<T> list(T... items) {
        List<T> list = new ArrayList<>();
        Collections.addAll(list, items);
        return list;
    }

    /** A plain HTTP request outside the JSON API: method, path, decoded query, headers, body. */
    public static final class WebCall {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Headers headers;
        public final byte[] body;

        WebCall(String method, String path, Map<String, String> query, Headers headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** Query parameter, any case of the name; null when absent. */
        public String param(String name) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
            return null;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** The answer to a plain HTTP request, plus a short note for the log line. */
    public static final class WebReply {
        final int status;
        final String type;
        final byte[] body;
        final String note;
        boolean dropped;

        WebReply(int status, String type, byte[] body, String note) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.note = note;
        }
    }

    /** One plain HTTP path (and everything under it). */
    public interface WebHandler {
        WebReply handle(WebCall call);
    }

    public static WebReply web(int status, String type, byte[] body, String note) {
        return new WebReply(status, type, body, note);
    }

    /** Sends the first bytes of a body, then drops the connection before the body ends. */
    public static WebReply dropped(String type, byte[] part, String note) {
        WebReply reply = new WebReply(200, type, part, note);
        reply.dropped = true;
        return reply;
    }

    public static WebReply html(int status, String html) {
        return new WebReply(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
    }

    public static WebReply json(int status, Object value, String note) {
        return new WebReply(status, "application/json; charset=utf-8",
                GSON.toJson(value).getBytes(StandardCharsets.UTF_8), note);
    }

    /** The reply in the {"d":{...}} envelope, as a plain HTTP answer (the voicemail host uses it). */
    public static WebReply enveloped(Reply reply) {
        String note = reply.isException ? "error " + reply.codes + " " + reply.message : "ok";
        return new WebReply(reply.status, "application/json; charset=utf-8",
                envelope(reply).getBytes(StandardCharsets.UTF_8), note);
    }

    private static String envelope(Reply reply) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("IsException", reply.isException);
        d.put("ExceptionMessage", reply.message);
        d.put("ErrorCode", reply.codes);
        d.put("DataResult", reply.data);
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("d", d);
        return GSON.toJson(envelope);
    }

    private static List<Integer> codes(int code) {
        List<Integer> list = new ArrayList<>();
        list.add(code);
        return list;
    }

    // Gson 2.8.0 cannot write the JDK's private list classes (Collections.emptyList() and the
    // like) on newer JDKs: replies use ArrayList and LinkedHashMap only.
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Accounts accounts = new Accounts();
    private final BillingEndpoints billing;
    private final CallEndpoints calls;
    private final ChatEndpoints chat;
    private final VoicemailEndpoints voicemail;
    private final LogEndpoints logs;
    private final ProvisioningEndpoints provisioning;
    private final Map<String, Endpoint> apiMethods = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Endpoint> provisioningMethods = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private String billingKey;

    private StandInServer(HttpServer http) {
        this.http = http;
        provisioning = new ProvisioningEndpoints(this);
        provisioning.register();
        new AccountEndpoints(this).register();
        new MainScreenEndpoints(this, provisioning).register();
        billing = new BillingEndpoints(this);
        billing.register();
        new RatesEndpoints(this).register();
        new VirtualNumberEndpoints(this, billing).register();
        new ContactsEndpoints(this).register();
        calls = new CallEndpoints(this);
        calls.register();
        chat = new ChatEndpoints(this);
        chat.register();
        voicemail = new VoicemailEndpoints(this);
        voicemail.register();
        logs = new LogEndpoints(this);
        logs.register();
        new PushEndpoints(this).register();

        http.createContext(PROVISIONING_PATH, ex -> guarded(ex, PROVISIONING_PATH, provisioningMethods));
        http.createContext(API_PATH, ex -> guarded(ex, API_PATH, apiMethods));
        http.createContext(DOCS_PATH, this::document);
    }

    /** Binds 127.0.0.1 on port (0 = any free port) and starts serving. */
    public static StandInServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            StandInServer server = new StandInServer(http);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** While unavailable, provisioning and the API answer 503, as a host that is down behind its proxy. */
    public void setUnavailable(boolean unavailable) {
        this.unavailable = unavailable;
    }

    public void api(String method, Endpoint endpoint) {
        apiMethods.put(method, endpoint);
    }

    public void provisioning(String method, Endpoint endpoint) {
        provisioningMethods.put(method, endpoint);
    }

    /** Serves path and everything under it (a plain HTTP context, not the JSON API). */
    public void web(String path, WebHandler handler) {
        http.createContext(path, ex -> webCall(ex, handler));
    }

    public Accounts accounts() {
        return accounts;
    }

    /** An SMS from a phone outside (international digits) to a number here: it waits in ReadSMS. */
    public void smsFromOutside(String from, String to, String text) {
        chat.deliver(from, to, text);
    }

    /** Every SMS that went through the server, as "+from -> +to: text". */
    public List<String> smsSent() {
        synchronized (chat) {
            return new ArrayList<>(chat.sent);
        }
    }

    // ---- what a person would see elsewhere ----

    /** The last code "delivered" (SMS, call or e-mail) to this phone number or e-mail address. */
    public String lastVerificationCode(String phoneOrEmail) {
        synchronized (accounts) {
            return accounts.lastDeliveredCode(phoneOrEmail);
        }
    }

    public void setBalance(String email, double balance) {
        synchronized (accounts) {
            accounts.setBalance(email, balance);
        }
    }

    /** The billing service's view of the account's card: no card on file unless a test says so. */
    public void setCardOnFile(String email, boolean onFile) {
        synchronized (accounts) {
            billing.setCardOnFile(email, onFile);
        }
    }

    /** The store reports the order (by its OrderDeveloperToken) as paid. */
    public void markPurchasePaid(String orderToken) {
        synchronized (accounts) {
            billing.markPurchasePaid(orderToken);
        }
    }

    /** The account's store orders, oldest first, as "product paid|unpaid credited|not credited". */
    public List<String> storeOrders(String email) {
        synchronized (accounts) {
            return billing.orders(email);
        }
    }

    /** The in-app-billing public key (base64) that GetProductionVersionKey hands out: only the one a test gives. */
    public synchronized void setBillingKey(String publicKey) {
        billingKey = publicKey;
    }

    synchronized String billingKey() {
        return billingKey;
    }

    /** Leaves a voicemail for the SIP user; returns its id. */
    public long addVoicemail(String sipUser, String from, int seconds) {
        synchronized (accounts) {
            return voicemail.add(sipUser, from, seconds);
        }
    }

    /**
     * The store's version of the app, as GetProductionVersion reports it ("major.minor"); null goes
     * back to the version of the app that asked for its provisioning profile last.
     */
    public void setProductionVersion(String version) {
        synchronized (accounts) {
            provisioning.setStoreVersion(version);
        }
    }

    /** The JSON documents POSTed to /logs, oldest first. */
    public List<String> logs() {
        synchronized (accounts) {
            return logs.all();
        }
    }

    /** The call-quality ratings received, oldest first. */
    public List<Map<String, Object>> callRatings() {
        synchronized (accounts) {
            return calls.ratings();
        }
    }

    // ---- HTTP ----

    private void webCall(HttpExchange ex, WebHandler handler) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readBytes(ex);
            WebCall call = new WebCall(ex.getRequestMethod().toUpperCase(), path,
                    parseQuery(ex.getRequestURI().getRawQuery()), ex.getRequestHeaders(), body);
            WebReply reply;
            try {
                synchronized (accounts) {
                    reply = handler.handle(call);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = html(500, "<html><body>Server error: " + e + "</body></html>");
            }
            String query = ex.getRequestURI().getRawQuery();
            System.out.println(call.method + " " + path + (query != null ? "?" + query : "")
                    + (body.length > 0 ? " (" + body.length + " bytes)" : "")
                    + " -> " + reply.status + (reply.note != null ? " " + reply.note : ""));
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.dropped ? 0 : reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            if (reply.dropped) {
                // The chunked body never gets its last chunk: HttpServer closes the connection.
                out.flush();
                throw new IOException("connection dropped midway (as asked)");
            }
            out.close();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(decode(name), decode(value));
        }
        return query;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** HttpServer drops handler exceptions silently; print them. */
    private void guarded(HttpExchange ex, String prefix, Map<String, Endpoint> methods) throws IOException {
        if (unavailable) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> 503 unavailable");
            ex.sendResponseHeaders(503, -1);
            ex.close();
            return;
        }
        try {
            call(ex, prefix, methods);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private void call(HttpExchange ex, String prefix, Map<String, Endpoint> methods) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(prefix.length());
        while (name.endsWith("/")) {
            name = name.substring(0, name.length() - 1);
        }
        String raw = readBody(ex);
        String flags = ex.getRequestHeaders().getFirst("flags");
        Request request = new Request(name, flags, raw);

        Endpoint endpoint = methods.get(name);
        Reply reply;
        if (endpoint == null) {
            reply = new Reply(404, true, "Unknown method " + name, codes(500), null);
        } else {
            try {
                synchronized (accounts) {
                    reply = endpoint.handle(request);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new Reply(500, true, "Server error: " + e, codes(500), null);
            }
        }

        String outcome = reply.status == 404 ? "404 unknown method"
                : reply.isException ? "error " + reply.codes + " " + reply.message : "ok";
        System.out.println(ex.getRequestMethod() + " " + path + (flags != null ? " flags=" + flags : "")
                + " " + shorten(raw) + " -> " + outcome);

        send(ex, reply.status, "application/json; charset=utf-8", envelope(reply));
    }

    /** GET /docs/&lt;name&gt;: the page behind the legal and help links the API hands out. */
    private void document(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(DOCS_PATH.length());
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
        String html = "<html><body><h1>" + name + "</h1><p>Document \"" + name
                + "\" of the stand-in server.</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html);
    }

    private static String readBody(HttpExchange ex) throws IOException {
        return new String(readBytes(ex), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String shorten(String raw) {
        String s = raw.replaceAll("\\s+", " ").trim();
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    /** Port from args[0], default 8089; runs until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StandInServer server = start(port);
        System.out.println("Stand-in server listening on " + server.baseUrl());
        System.out.println("  provisioning: " + server.baseUrl() + PROVISIONING_PATH + "GetProvisioningProfile");
        System.out.println("  API:          " + server.baseUrl() + API_PATH + "<Method>");
        System.out.println("  also:         /qc_file/share_file, /pay, /flags, /voicemail_msgs.json, /logs, /device/");
    }
}
