/*
 * Stand-in for the app's web servers (api_url, stats_url, update_url, ... in res/values/core-data.xml),
 * which can't be had. A plain JDK HTTP server on 127.0.0.1:PORT, one instance per JVM, started by
 * the tests and the start command through StubServer.start().
 *
 * Each part adds its own requests in a file of its own in this package: a class named *Routes that
 * implements StubServer.Routes (public, no-argument constructor). start() finds them all and calls
 * register(), where they add path handlers (route) and API message types (apiType). Handlers keep
 * their data in tables(): what a request saves, later requests read back.
 *
 * The API (api_url) takes a POST whose form field "json" holds {"type": ..., "token": ..., ...}
 * and answers a JSON object with "result" (0 = ok, 1 = server error, ...) and "msgtype".
 * Requests that check a licence, a purchase, a trial or a pro state are always refused: their types
 * (REFUSED_TYPES) and paths (REFUSED_PATHS) are answered by the frame, and no part can register them.
 */
package com.jalnerel.mobilecare.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {

    /** The port that the URL string resources name. */
    public static final int PORT = 38517;
    public static final String API_PATH = "/api";

    /** Licence, purchase, trial and pro checks: always refused. */
    public static final Set<String> REFUSED_TYPES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "checkpro", "givepro", "bundlepro", "trialadd", "activelicensecode", "order", "getorderinfo")));

    /** Paths that check a trial (get_trial_switch_url): always refused. */
    public static final Set<String> REFUSED_PATHS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "/trial_switch")));

    public static final int RESULT_OK = 0;
    public static final int RESULT_SERVER_ERROR = 1;

    /** A part's requests. */
    public interface Routes {
        void register(StubServer server);
    }

    /** Answers one request on a path. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** Answers one API message type; returns the fields of the reply besides result and msgtype. */
    public interface ApiHandler {
        JsonObject handle(JsonObject message, Request request) throws Exception;
    }

    /** Thrown by an ApiHandler to answer with this result code. */
    public static class ApiError extends Exception {
        public final int result;

        public ApiError(int result, String message) {
            super(message);
            this.result = result;
        }
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        /** Text fields of a form body (url-encoded or multipart). */
        public final Map<String, String> fields;
        /** File parts of a multipart body, by field name. */
        public final Map<String, byte[]> files;
        public final byte[] body;

        Request(String method, String path, Map<String, String> query, Map<String, String> fields,
                Map<String, byte[]> files, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.fields = fields;
            this.files = files;
            this.body = body;
        }

        public String param(String name) {
            String v = fields.get(name);
            return v != null ? v : query.get(name);
        }
    }

    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object json) {
            return new Response(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static StubServer sInstance;

    private final HttpServer mServer;
    private final Map<String, Handler> mRoutes = new ConcurrentHashMap<>();
    private final Map<String, ApiHandler> mApiTypes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> mTables = new ConcurrentHashMap<>();
    private final File mRoot;

    /** Starts the shared instance once per JVM and returns it. */
    public static synchronized StubServer start() {
        if (sInstance == null) {
            try {
                sInstance = new StubServer();
            } catch (IOException e) {
                // Another test run on this machine holds the port: run each in a network namespace of
                // its own, unshare -n bash -c 'ip link set lo up && mvn -B -o test'.
                throw new IllegalStateException("stand-in server can't listen on 127.0.0.1:" + PORT
                        + " (another test run holds it? run: unshare -n bash -c 'ip link set lo up && mvn -B -o test')", e);
            }
        }
        return sInstance;
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + PORT;
    }

    private StubServer() throws IOException {
        mRoot = new File(System.getProperty("stub.server.root", "target/stub-server"));
        mRoot.mkdirs();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        mServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        route(API_PATH, this::handleApi);
        for (String path : REFUSED_PATHS) {
            mRoutes.put(path, request -> Response.text(403, "refused"));
        }
        for (Routes routes : findRoutes()) {
            routes.register(this);
        }
        mServer.createContext("/", this::dispatch);
        mServer.start();
    }

    /** Answers requests whose path is path or lies below it (the longest match wins). */
    public void route(String path, Handler handler) {
        if (REFUSED_PATHS.contains(path)) {
            throw new IllegalArgumentException(path + " checks a trial: always refused");
        }
        mRoutes.put(path, handler);
    }

    public void apiType(String type, ApiHandler handler) {
        if (REFUSED_TYPES.contains(type)) {
            throw new IllegalArgumentException(type + " checks a licence, purchase, trial or pro state: always refused");
        }
        mApiTypes.put(type, handler);
    }

    /** A named table of the server's data, shared by all handlers. */
    public Map<String, Object> table(String name) {
        return mTables.computeIfAbsent(name, n -> new ConcurrentHashMap<>());
    }

    /** Folder for files the server stores (uploads). */
    public File root() {
        return mRoot;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = read(exchange);
            Handler handler = null;
            String best = null;
            for (Map.Entry<String, Handler> e : mRoutes.entrySet()) {
                String p = e.getKey();
                if ((request.path.equals(p) || request.path.startsWith(p.endsWith("/") ? p : p + "/"))
                        && (best == null || p.length() > best.length())) {
                    best = p;
                    handler = e.getValue();
                }
            }
            response = handler == null ? Response.text(404, "no handler for " + request.path) : handler.handle(request);
        } catch (Exception e) {
            response = Response.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private Response handleApi(Request request) {
        JsonObject reply = new JsonObject();
        String json = request.param("json");
        if (json == null) {
            return Response.text(400, "no json field");
        }
        JsonObject message = JsonParser.parseString(json).getAsJsonObject();
        String type = message.has("type") && !message.get("type").isJsonNull() ? message.get("type").getAsString() : "";
        ApiHandler handler = mApiTypes.get(type);
        int result = RESULT_OK;
        if (handler == null) {
            result = RESULT_SERVER_ERROR;
        } else {
            try {
                JsonObject fields = handler.handle(message, request);
                if (fields != null) {
                    for (Map.Entry<String, com.google.gson.JsonElement> e : fields.entrySet()) {
                        reply.add(e.getKey(), e.getValue());
                    }
                }
            } catch (ApiError e) {
                result = e.result;
            } catch (Exception e) {
                result = RESULT_SERVER_ERROR;
            }
        }
        reply.addProperty("msgtype", type);
        reply.addProperty("result", result);
        return Response.json(reply);
    }

    private static Request read(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            body = out.toByteArray();
        }
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, fields, files);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            fields.putAll(decodeForm(new String(body, StandardCharsets.ISO_8859_1)));
        }
        return new Request(exchange.getRequestMethod(), uri.getPath(), decodeForm(uri.getRawQuery()),
                fields, files, body);
    }

    static Map<String, String> decodeForm(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The *Routes classes beside this one (compiled into a folder or a jar). */
    private static List<Routes> findRoutes() throws IOException {
        List<Routes> list = new java.util.ArrayList<>();
        String pkg = StubServer.class.getPackage().getName();
        String dir = pkg.replace('.', '/');
        URL url = StubServer.class.getClassLoader().getResource(dir);
        Set<String> names = new java.util.TreeSet<>();
        if (url != null && "file".equals(url.getProtocol())) {
            String[] files = new File(URI.create(url.toString())).list();
            for (String f : files == null ? new String[0] : files) {
                names.add(f);
            }
        } else if (url != null && "jar".equals(url.getProtocol())) {
            String jar = url.getPath().substring(5, url.getPath().indexOf('!'));
            try (java.util.jar.JarFile jf = new java.util.jar.JarFile(URLDecoder.decode(jar, StandardCharsets.UTF_8))) {
                jf.stream().map(java.util.jar.JarEntry::getName).filter(n -> n.startsWith(dir + "/"))
                        .forEach(n -> names.add(n.substring(dir.length() + 1)));
            }
        }
        for (String f : names) {
            if (!f.endsWith("Routes.class") || f.contains("$")) {
                continue;
            }
            try {
                Class<?> c = Class.forName(pkg + "." + f.substring(0, f.length() - 6));
                if (Routes.class.isAssignableFrom(c)) {
                    list.add((Routes) c.getDeclaredConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("can't load " + f, e);
            }
        }
        return list;
    }
}
