/*
 * Serves HTTP requests on a fixed local address from one process-wide instance. start() loads the
 * JSON seed, has each route class register its handlers, binds the port (retrying every 200 ms for
 * up to two minutes), and hands every request to dispatch on daemon threads. dispatch splits the
 * raw path and picks, among the routes that match, the one with the fewest parameter or wildcard
 * parts; on a tie, the one registered first wins. It wraps the exchange in a Request and writes
 * the returned Response: a missing route becomes 404, a thrown exception becomes 500, a null
 * result becomes an empty success envelope, and a request that arrives while no instance is
 * running gets 503. Per-caller state lives in maps keyed by the caller's user key or UC account;
 * stop() drops it, so the next start() begins from the seed again.
 */
package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the app's servers (exercise, lesson, app, course data, UC sign-in, ads, pay):
 * one small HTTP server on 127.0.0.1:18391 (the JDK's HttpServer and Jackson).
 * Each area of the app has its endpoints registered in its own route file (XxxRoutes.register).
 * State is kept per user (keyed by the caller's token or user id) and seeded from seed.json.
 *
 * Use: LocalServer.start() (tests, the start command), LocalServer.stop().
 */
public final class LocalServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18391;
    public static final String BASE_URL = "http://" + HOST + ":" + PORT;

    public static final ObjectMapper MAPPER = new ObjectMapper();

    private static LocalServer instance;

    private final List<Route> routes = new ArrayList<Route>();
    private final Map<String, Map<String, Object>> userStates = new ConcurrentHashMap<String, Map<String, Object>>();
    private volatile JsonNode seed;
    private HttpServer http;
    private ExecutorService executor;

    private LocalServer() {
    }

    /** Starts the server once (later calls return the running one) with every part's routes. */
    public static synchronized LocalServer start() {
        if (instance != null) {
            return instance;
        }
        LocalServer server = new LocalServer();
        server.seed = loadSeed();
        EduRoutes.register(server);
        ExerciseRoutes.register(server);
        LessonRoutes.register(server);
        CourseRoutes.register(server);
        UcRoutes.register(server);
        AppFactoryRoutes.register(server);
        AuthRoutes.register(server);
        GenseeRoutes.register(server);
        server.http = bind();
        server.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "LocalServer");
                t.setDaemon(true);
                return t;
            }
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                instanceDispatch(exchange);
            }
        });
        server.http.start();
        instance = server;
        return server;
    }

    /**
     * Binds the port, waiting up to two minutes while another process (another test run on this
     * machine) holds it.
     */
    private static HttpServer bind() {
        long deadline = System.currentTimeMillis() + 120000L;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            } catch (IOException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("LocalServer: cannot bind " + BASE_URL, e);
                }
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("LocalServer: interrupted while waiting for " + BASE_URL, e);
            }
        }
    }

    /** Stops the server; the state is dropped, the next start begins from the seed again. */
    public static synchronized void stop() {
        if (instance == null) {
            return;
        }
        instance.http.stop(0);
        instance.executor.shutdownNow();
        instance = null;
    }

    /** The running server, or null. */
    public static synchronized LocalServer get() {
        return instance;
    }

    // ---------------------------------------------------------------- routes

    /** A route's work: reads the request, returns the response. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** Registers a handler for a method ("GET", "POST", ... or "*") and a path pattern like "/v1/users/{uid}/info". */
    public void route(String method, String pattern, Handler handler) {
        synchronized (routes) {
            routes.add(new Route(method.toUpperCase(), pattern, handler));
        }
    }

    public void get(String pattern, Handler handler) {
        route("GET", pattern, handler);
    }

    public void post(String pattern, Handler handler) {
        route("POST", pattern, handler);
    }

    public void put(String pattern, Handler handler) {
        route("PUT", pattern, handler);
    }

    public void delete(String pattern, Handler handler) {
        route("DELETE", pattern, handler);
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = split(pattern);
            this.handler = handler;
        }

        /** Path parameters when the path matches, else null. A last part "*" takes the rest. */
        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals("*") && !this.method.equals(method)) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            for (int i = 0; i < parts.length; i++) {
                String p = parts[i];
                if (p.equals("*") && i == parts.length - 1) {
                    StringBuilder rest = new StringBuilder();
                    for (int j = i; j < path.length; j++) {
                        rest.append(j > i ? "/" : "").append(path[j]);
                    }
                    params.put("*", rest.toString());
                    return params;
                }
                if (i >= path.length) {
                    return null;
                }
                if (p.startsWith("{") && p.endsWith("}")) {
                    params.put(p.substring(1, p.length() - 1), decode(path[i]));
                } else if (!p.equalsIgnoreCase(path[i])) {
                    return null;
                }
            }
            return parts.length == path.length ? params : null;
        }

        int paramCount() {
            int n = 0;
            for (String p : parts) {
                if (p.startsWith("{") || p.equals("*")) {
                    n++;
                }
            }
            return n;
        }
    }

    private static String[] split(String path) {
        List<String> out = new ArrayList<String>();
        for (String s : path.split("/")) {
            if (s.length() > 0) {
                out.add(s);
            }
        }
        return out.toArray(new String[out.size()]);
    }

    private static void instanceDispatch(HttpExchange exchange) throws IOException {
        LocalServer server = get();
        if (server == null) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        server.dispatch(exchange);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            String method = exchange.getRequestMethod().toUpperCase();
            String[] path = split(exchange.getRequestURI().getRawPath());
            Route best = null;
            Map<String, String> bestParams = null;
            synchronized (routes) {
                for (Route r : routes) {
                    Map<String, String> p = r.match(method, path);
                    if (p != null && (best == null || r.paramCount() < best.paramCount())) {
                        best = r;
                        bestParams = p;
                    }
                }
            }
            if (best == null) {
                response = error(404, 404, "no route: " + method + " " + exchange.getRequestURI().getPath());
            } else {
                Request request = new Request(this, exchange, bestParams);
                response = best.handler.handle(request);
                if (response == null) {
                    response = envelope(null);
                }
            }
        } catch (Exception e) {
            response = error(500, 500, String.valueOf(e));
        }
        byte[] body = response.body;
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (body.length == 0) {
            exchange.sendResponseHeaders(response.status, -1);
        } else {
            exchange.sendResponseHeaders(response.status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    // ---------------------------------------------------------------- requests

    /**
     * What the caller sent: path parameters, query and form parameters, the body (as sent in bodyBytes,
     * as UTF-8 text in body), headers, user.
     */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> pathParams;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        private final Map<String, List<String>> allParams = new LinkedHashMap<String, List<String>>();
        public final byte[] bodyBytes;
        public final String body;
        private final LocalServer server;
        private final HttpExchange exchange;
        private JsonNode json;

        Request(LocalServer server, HttpExchange exchange, Map<String, String> pathParams) throws IOException {
            this.server = server;
            this.exchange = exchange;
            this.method = exchange.getRequestMethod().toUpperCase();
            this.path = exchange.getRequestURI().getPath();
            this.pathParams = pathParams;
            this.bodyBytes = readAll(exchange.getRequestBody());
            this.body = new String(bodyBytes, "UTF-8");
            parseForm(exchange.getRequestURI().getRawQuery(), params, allParams);
            String type = header("Content-Type");
            if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params, allParams);
            }
        }

        /** A path parameter ({name} in the pattern). */
        public String path(String name) {
            return pathParams.get(name);
        }

        /** A query or form parameter, or null. */
        public String param(String name) {
            return params.get(name);
        }

        /** Every value of a repeated query or form parameter (a=1&a=2), in order; empty when absent. */
        public List<String> params(String name) {
            List<String> values = allParams.get(name);
            return values == null ? new ArrayList<String>() : new ArrayList<String>(values);
        }

        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null ? fallback : v;
        }

        public int intParam(String name, int fallback) {
            String v = params.get(name);
            if (v == null || v.length() == 0) {
                return fallback;
            }
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** Every value of a header the caller sent, in order; empty when absent. */
        public List<String> headers(String name) {
            List<String> values = exchange.getRequestHeaders().get(name);
            return values == null ? new ArrayList<String>() : new ArrayList<String>(values);
        }

        /** The body as JSON (an empty object when there is no body or it is not JSON). */
        public JsonNode json() {
            if (json == null) {
                try {
                    json = body.trim().length() == 0 ? null : MAPPER.readTree(body);
                } catch (IOException e) {
                    json = null;
                }
                if (json == null) {
                    json = JsonNodeFactory.instance.objectNode();
                }
            }
            return json;
        }

        /**
         * Who calls: the MAC id or bearer token (quotes taken off) of the Authorization header, else a token or
         * user id parameter, else "anonymous".
         */
        public String user() {
            String auth = header("Authorization");
            if (auth != null && auth.length() > 0) {
                int i = auth.indexOf("id=\"");
                if (auth.startsWith("MAC") && i >= 0) {
                    int end = auth.indexOf('"', i + 4);
                    return end > i ? auth.substring(i + 4, end) : auth;
                }
                if (auth.startsWith("Bearer ")) {
                    String token = auth.substring(7).trim();
                    if (token.length() > 1 && token.startsWith("\"") && token.endsWith("\"")) {
                        token = token.substring(1, token.length() - 1);
                    }
                    return token;
                }
                return auth.trim();
            }
            for (String key : new String[]{"token", "access_token", "userId", "userid", "user_id", "uid"}) {
                String v = params.get(key);
                if (v == null) {
                    JsonNode n = json().get(key);
                    v = n == null || n.isNull() ? null : n.asText();
                }
                if (v != null && v.length() > 0) {
                    return v;
                }
            }
            String h = header("X-Token");
            return h != null && h.length() > 0 ? h : "anonymous";
        }

        /**
         * The caller's state (see LocalServer#state): when user() is a live UC access token, the state of
         * its UC account, so it stays the same across token refreshes; else the state of user().
         */
        public Map<String, Object> state() {
            String user = user();
            long account = UcRoutes.userIdOf(user);
            return server.state(account != 0 ? "uc:" + account : user);
        }
    }

    private static void parseForm(String raw, Map<String, String> into, Map<String, List<String>> all) {
        if (raw == null || raw.length() == 0) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!into.containsKey(k)) {
                into.put(k, v);
            }
            List<String> values = all.get(k);
            if (values == null) {
                values = new ArrayList<String>();
                all.put(k, values);
            }
            values.add(v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- responses

    /** Status, content type, body. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<String, String>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Bare JSON, status 200. */
    public static Response json(Object value) {
        return json(200, value);
    }

    public static Response json(int status, Object value) {
        try {
            return new Response(status, "application/json; charset=utf-8", MAPPER.writeValueAsBytes(value));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The envelope {"Code":0,"Message":"","Data":data}. */
    public static Response envelope(Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("Code", 0);
        m.put("Message", "");
        m.put("Data", data);
        return json(m);
    }

    /** The error envelope {"Code":code,"Message":message,"Data":null}, status 200. */
    public static Response fail(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("Code", code);
        m.put("Message", message);
        m.put("Data", null);
        return json(m);
    }

    /**
     * The error body with an HTTP error status: {"code","message"} as the app's REST error reader
     * (hermes ErrorEntry) reads it, and the envelope's "Code"/"Message" that the course data
     * service's error handler reads.
     */
    public static Response error(int status, int code, String message) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", String.valueOf(code));
        m.put("message", message);
        m.put("Code", code);
        m.put("Message", message);
        m.put("Data", null);
        return json(status, m);
    }

    public static Response text(String text) {
        try {
            return new Response(200, "text/plain; charset=utf-8", text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Response bytes(String contentType, byte[] body) {
        return new Response(200, contentType, body);
    }

    /** An object node to build answers with. */
    public static ObjectNode object() {
        return JsonNodeFactory.instance.objectNode();
    }

    // ---------------------------------------------------------------- state and seed

    /** A user's state (one map per user key, kept until stop). */
    public Map<String, Object> state(String user) {
        Map<String, Object> s = userStates.get(user);
        if (s == null) {
            synchronized (userStates) {
                s = userStates.get(user);
                if (s == null) {
                    s = new ConcurrentHashMap<String, Object>();
                    userStates.put(user, s);
                }
            }
        }
        return s;
    }

    /** All user keys seen so far (for ranks and statistics across users). */
    public List<String> users() {
        return Collections.unmodifiableList(new ArrayList<String>(userStates.keySet()));
    }

    /** A part's seed section ("edu", "exercise", "lesson", "course", "uc", "content", "pay", "ad"); a copy. */
    public JsonNode seed(String part) {
        JsonNode n = seed.get(part);
        return n == null ? JsonNodeFactory.instance.objectNode() : n.deepCopy();
    }

    private static JsonNode loadSeed() {
        InputStream in = LocalServer.class.getResourceAsStream("/localserver/seed.json");
        try {
            if (in == null) {
                File f = new File("stubs/localserver/seed.json");
                if (!f.exists()) {
                    return JsonNodeFactory.instance.objectNode();
                }
                in = new FileInputStream(f);
            }
            return MAPPER.readTree(new String(readAll(in), "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException("LocalServer: bad seed.json", e);
        }
    }
}
