package steelserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * Stand-in for the app's backend (no such server exists here): a small in-memory HTTP server that
 * implements the API the app's client code calls (see /work/shared/notes/API.md), so the app can
 * run against something real in tests.
 *
 * - Runs on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 (a free port by default).
 * - Meant to be the app's HTTP proxy (useAsProxy()): OkHttp then sends absolute-URI requests for
 *   http://steelapp.example/... (or any other host) here. Routing uses only the URI's path,
 *   normalised by Request.normalize (collapse "//", drop a trailing "/", strip /tenxSteel, /api
 *   or /steel), so "/tenxSteel//v1/user/login/" is route "/v1/user/login".
 * - Every reply is HTTP 200, Content-Type application/json; charset=utf-8, with the envelope
 *   {"code":200,"message":"...","data":...}; errors carry another code, a Chinese message the app
 *   shows, and data null. Unknown routes answer code 404 "接口不存在".
 * - All data is computed from the request and the in-memory state. Static reference data comes
 *   from the seed file (system property steelserver.seed, default stubs/server/seed.json relative
 *   to the working directory): one JSON object with one key per area ("version", "salesman",
 *   "settings", ...).
 * - There is no SMS gateway: generated codes are printed to stdout and readable via lastCode(tel).
 *
 * Areas install their routes with route(method, pattern, handler); a pattern segment "{name}"
 * matches any one path segment (Request.pathParam("name")). Accounts holds the /v1/user/* area.
 */
public final class SteelServer {

    /** Public base URL used in URLs the server hands out (head pictures etc.). */
    public static final String PUBLIC_BASE = "http://steelapp.example/tenxSteel";

    /** A route handler: computes the reply from the request and the server state. */
    public interface Handler {
        Reply handle(Request req);
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(Request.normalize(pattern));
            this.handler = handler;
        }

        /** Matches the route key, filling path params on success. */
        boolean matches(String[] path, Request req) {
            if (path.length != segments.length) {
                return false;
            }
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (!(s.startsWith("{") && s.endsWith("}")) && !s.equals(path[i])) {
                    return false;
                }
            }
            if (req != null) {
                for (int i = 0; i < path.length; i++) {
                    String s = segments[i];
                    if (s.startsWith("{") && s.endsWith("}")) {
                        req.putPathParam(s.substring(1, s.length() - 1), path[i]);
                    }
                }
            }
            return true;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final JsonObject seed;
    private final List<Route> routes = new ArrayList<Route>();
    private final Accounts accounts;
    private final Home home;
    private final boolean log;
    private String[] savedProxy; // http.proxyHost/Port before useAsProxy(), restored by stop()

    private SteelServer(int port, JsonObject seed, boolean log) throws IOException {
        this.seed = seed;
        this.log = log;
        this.accounts = new Accounts(this);
        accounts.install(this);
        new Ads(this).install(this);
        new Messages(this).install(this);
        new Sms(this).install(this);
        new Futures(this).install(this);
        new News(this).install(this);
        new Supply(this).install(this);
        new Prices(this).install(this);
        new Quotes(this).install(this);
        home = new Home(this);
        home.install(this);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger n = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "steelserver-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    // ------------------------------------------------------------------ public API

    /** Starts on a free port of 127.0.0.1 with the seed file; returns when it is listening. */
    public static SteelServer start() throws IOException {
        return start(0);
    }

    /** Starts on the given port (0 = a free one). */
    public static SteelServer start(int port) throws IOException {
        return new SteelServer(port, loadSeed(), Boolean.getBoolean("steelserver.log"));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port, for direct (non-proxy) requests. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /**
     * Makes this server the JVM's HTTP proxy (http.proxyHost / http.proxyPort), so OkHttp's
     * requests for http://steelapp.example/... come here. stop() restores the previous values.
     */
    public synchronized void useAsProxy() {
        if (savedProxy == null) {
            savedProxy = new String[]{System.getProperty("http.proxyHost"), System.getProperty("http.proxyPort")};
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    /** The SMS code last generated for tel, or null if none. */
    public String lastCode(String tel) {
        return accounts.lastCode(tel);
    }

    /** A copy of the stored fields of an account (password, username, company, ...), or null. */
    public Map<String, String> account(String tel) {
        return accounts.account(tel);
    }

    /** The tel a token is logged in as, or null when the token is unknown / logged out. */
    public String telForToken(String token) {
        return accounts.telForToken(token);
    }

    /** The texts of all feedback entries received, oldest first. */
    public List<String> feedbacks() {
        return accounts.feedbacks();
    }

    /** All feedback entries: {info, tel (null if anonymous), pics: [file names], sizes: [byte counts]}. */
    public List<Map<String, Object>> feedbackEntries() {
        return accounts.feedbackEntries();
    }

    /** The home channels the account has selected (in order; the defaults if it saved none). */
    public List<String> homeChannels(String tel) {
        return home.selectedChannels(tel);
    }

    /** A deep copy of the seed data. */
    public JsonObject seed() {
        return seed.deepCopy();
    }

    public synchronized void stop() {
        http.stop(0);
        executor.shutdownNow();
        if (savedProxy != null) {
            if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
                restore("http.proxyHost", savedProxy[0]);
                restore("http.proxyPort", savedProxy[1]);
            }
            savedProxy = null;
        }
    }

    /** Registers a route. pattern is normalised like request paths; "{x}" matches one segment. */
    public synchronized void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method.toUpperCase(java.util.Locale.ROOT), pattern, handler));
    }

    /** Usage: SteelServer [port] (default 8088). Logs requests; SMS codes go to stdout. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        SteelServer s = new SteelServer(port, loadSeed(), true);
        System.out.println("steelserver listening on 127.0.0.1:" + s.port()
                + " (use it as HTTP proxy, e.g. curl -x http://127.0.0.1:" + s.port()
                + " http://steelapp.example/tenxSteel/v1/user/version)");
    }

    // ------------------------------------------------------------------ internals

    /** A seed object's field as text, or "" when it is absent or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    JsonObject seedObject() {
        return seed;
    }

    private static JsonObject loadSeed() throws IOException {
        File f = new File(System.getProperty("steelserver.seed", "stubs/server/seed.json"));
        if (!f.isFile()) {
            throw new IOException("seed file not found: " + f.getAbsolutePath()
                    + " (set -Dsteelserver.seed=<path>)");
        }
        InputStream in = new FileInputStream(f);
        try {
            JsonElement root = new JsonParser().parse(new String(Request.readAll(in), StandardCharsets.UTF_8));
            if (!root.isJsonObject()) {
                throw new IOException("seed file is not a JSON object: " + f);
            }
            return root.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new IOException("seed file is not valid JSON: " + f + ": " + e.getMessage(), e);
        } finally {
            in.close();
        }
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    private static String[] split(String route) {
        return "/".equals(route) ? new String[0] : route.substring(1).split("/");
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String method = ex.getRequestMethod();
        Request req = null;
        try {
            req = Request.parse(ex);
            reply = dispatch(req);
        } catch (Reply.ApiError e) {
            reply = e.toReply();
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, "服务器内部错误");
        }
        if (log) {
            System.out.println("steelserver: " + method + " " + ex.getRequestURI() + " -> "
                    + (reply.raw != null ? reply.rawType + " " + reply.raw.length + " bytes"
                    : reply.code + " " + reply.message));
        }
        write(ex, reply, "HEAD".equalsIgnoreCase(method));
    }

    private Reply dispatch(Request req) {
        String method = "HEAD".equals(req.method) ? "GET" : req.method;
        String[] path = split(req.route);
        List<Route> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<Route>(routes);
        }
        boolean pathKnown = false;
        for (Route r : snapshot) {
            if (r.matches(path, null)) {
                pathKnown = true;
                if (r.method.equals(method)) {
                    r.matches(path, req);
                    Reply reply = r.handler.handle(req);
                    return reply == null ? Reply.ok(null) : reply;
                }
            }
        }
        return pathKnown ? Reply.error(405, "请求方式不支持") : Reply.error(404, "接口不存在");
    }

    private static void write(HttpExchange ex, Reply reply, boolean head) throws IOException {
        byte[] body;
        if (reply.raw != null) {
            body = reply.raw;
            ex.getResponseHeaders().set("Content-Type", reply.rawType);
            if (reply.rawName != null) {
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + reply.rawName + "\"");
            }
        } else {
            Map<String, Object> envelope = new LinkedHashMap<String, Object>();
            envelope.put("code", reply.code);
            envelope.put("message", reply.message);
            envelope.put("data", reply.data);
            body = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        try {
            if (head) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                ex.sendResponseHeaders(200, -1);
            } else {
                // length -1 means "no body"; 0 would mean chunked
                ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                if (body.length > 0) {
                    OutputStream out = ex.getResponseBody();
                    out.write(body);
                    out.close();
                }
            }
        } finally {
            ex.close();
        }
    }
}
