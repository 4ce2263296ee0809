// Part of the stand-in for the app's servers: HTTP server, routing and the reply envelope.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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
 * methods with {@link #api} and {@link #provisioning}. State lives in memory only.
 */
public final class StandInServer {

    public static final String PROVISIONING_PATH = "/Prov/Service.asmx/";
    public static final String API_PATH = "/api/V200/qcprepaid/";
    public static final String DOCS_PATH = "/docs/";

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
    private final Map<String, Endpoint> apiMethods = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Endpoint> provisioningMethods = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    private StandInServer(HttpServer http) {
        this.http = http;
        ProvisioningEndpoints provisioning = new ProvisioningEndpoints(this);
        provisioning.register();
        new AccountEndpoints(this).register();
        new MainScreenEndpoints(this, provisioning).register();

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

    public void api(String method, Endpoint endpoint) {
        apiMethods.put(method, endpoint);
    }

    public void provisioning(String method, Endpoint endpoint) {
        provisioningMethods.put(method, endpoint);
    }

    public Accounts accounts() {
        return accounts;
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

    // ---- HTTP ----

    /** HttpServer drops handler exceptions silently; print them. */
    private void guarded(HttpExchange ex, String prefix, Map<String, Endpoint> methods) throws IOException {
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

        Map<String, Object> d = new LinkedHashMap<>();
        d.put("IsException", reply.isException);
        d.put("ExceptionMessage", reply.message);
        d.put("ErrorCode", reply.codes);
        d.put("DataResult", reply.data);
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("d", d);
        send(ex, reply.status, "application/json; charset=utf-8", GSON.toJson(envelope));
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
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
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
    }
}
