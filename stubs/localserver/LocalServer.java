// Stand-in for every server the app calls: ONE small HTTP server on a local address at a free port.
// It is started by the app's network start (NVGlobal.init) when the system property
// "gms.localserver" names the address to bind (e.g. -Dgms.localserver=127.0.0.1, or
// 127.0.0.1:8080 for a fixed port), and by tests through LocalServer.get() (the loopback address
// when the property is not set). While it runs, the NV
// network stand-in and the raw call factories send every request here (route()), keeping path and
// query and passing the original host in "X-Forwarded-Host". Endpoints are added with handle(path, handler); every
// answer is computed from the request and what the server stored (store()).
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class LocalServer {
    /** System property naming the address (host or host:port) the server binds to. */
    public static final String SETTING = "gms.localserver";
    public static final String FORWARDED_HOST = "X-Forwarded-Host";

    private static volatile LocalServer instance;

    private final HttpServer server;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, Request> lastRequests = new ConcurrentHashMap<>();
    private final Map<String, AtomicLong> counts = new ConcurrentHashMap<>();
    private final Map<String, Object> store = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();
    private final Gson gson = new Gson();

    /** A request as a handler sees it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        /** Header names in lower case; the last value wins. */
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** A handler's answer. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        /** Extra response headers (e.g. ETag, Content-Range). */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, Object body) {
            String text = body instanceof JsonElement ? body.toString() : new Gson().toJson(body);
            return new Reply(status, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler {
        Reply handle(Request request) throws IOException;
    }

    private LocalServer(String host, int port) throws IOException {
        server = HttpServer.create(host == null
                ? new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port)
                : new InetSocketAddress(host, port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "localserver");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::dispatch);
        server.start();
        addBuiltinEndpoints();
        MssEndpoints.install(this);
        System.out.println("local server stand-in listening at " + baseUrl());
    }

    /** The running server; starts one on the configured address (or the loopback) if none runs. */
    public static LocalServer get() {
        if (instance == null) {
            synchronized (LocalServer.class) {
                if (instance == null) {
                    String setting = System.getProperty(SETTING);
                    instance = start(setting == null || setting.isEmpty() ? null : setting);
                }
            }
        }
        return instance;
    }

    /** Starts the server when the setting names an address; returns null otherwise. */
    public static LocalServer startIfConfigured() {
        String setting = System.getProperty(SETTING);
        return setting == null || setting.isEmpty() ? instance : get();
    }

    private static LocalServer start(String address) {
        String host = address;
        int port = 0;
        int colon = address == null ? -1 : address.lastIndexOf(':');
        if (colon > 0) {
            host = address.substring(0, colon);
            port = Integer.parseInt(address.substring(colon + 1));
        }
        try {
            return new LocalServer(host, port);
        } catch (IOException e) {
            throw new IllegalStateException("local server could not bind " + address, e);
        }
    }

    public static boolean isRunning() {
        return instance != null;
    }

    /** While the server runs, any http(s) URL is sent to it (same path and query). */
    public static String route(String url) {
        LocalServer s = instance;
        if (s == null || url == null || url.startsWith(s.baseUrl())) {
            return url;
        }
        URI uri = URI.create(url);
        String rest = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            rest += "?" + uri.getRawQuery();
        }
        return s.baseUrl() + rest.substring(1);
    }

    /** "http://host:port/" of the running server. */
    public String baseUrl() {
        InetSocketAddress a = server.getAddress();
        return "http://" + a.getHostString() + ":" + a.getPort() + "/";
    }

    /** Adds an endpoint: an exact path, or a prefix when the path ends with "/". */
    public LocalServer handle(String path, Handler handler) {
        handlers.put(path, handler);
        return this;
    }

    /** The last request that reached this path, or null. */
    public Request lastRequest(String path) {
        return lastRequests.get(path);
    }

    /** How many requests reached this path. */
    public long requestCount(String path) {
        AtomicLong n = counts.get(path);
        return n == null ? 0 : n.get();
    }

    /** State shared by the endpoints (and readable by tests). */
    public Map<String, Object> store() {
        return store;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            Handler handler = handlers.get(path);
            if (handler == null) {
                String best = null;
                for (String p : handlers.keySet()) {
                    if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
                        best = p;
                    }
                }
                handler = best == null ? null : handlers.get(best);
            }
            Map<String, String> headers = new TreeMap<>();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                List<String> v = e.getValue();
                headers.put(e.getKey().toLowerCase(), v.isEmpty() ? "" : v.get(v.size() - 1));
            }
            Request request = new Request(exchange.getRequestMethod(), path, parseQuery(uri.getRawQuery()),
                    headers, readAll(exchange.getRequestBody()));
            lastRequests.put(path, request);
            counts.computeIfAbsent(path, p -> new AtomicLong()).incrementAndGet();
            Reply reply = handler == null
                    ? Reply.json(404, error(404, "no endpoint for " + path))
                    : handler.handle(request);
            if (reply.contentType != null) {
                exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            }
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                exchange.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (RuntimeException e) {
            byte[] b = error(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, b.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(b);
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", message);
        o.addProperty("message", message);
        return o;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- built-in endpoints ----

    private void addBuiltinEndpoints() {
        handle("/localserver/echo/", this::echo);
        handle("/localserver/gray/features", this::storeGrayFeatures);
        handle("/api/m/gray/config/GrayAppSpecailApiTService/getAppBundleMapConfig", this::grayConfig);
        handle("/extrastorage/new/", this::venusUpload);
        handle("/extrastorage/file/", this::venusFile);
        addEnvSwitchEndpoints();
        Logistics2Endpoints.install(this);
        PassportEndpoints.install(this);
        AndroidEndpoints.install(this);
        MiscEndpoints.install(this);
        EdfuEndpoints.install(this);
        GmsEndpoints.install(this);
        XmEndpoints.install(this);
        Logistics2PikeEndpoints.install(this);
    }

    /**
     * Answers what it received: {"code": the "code" query value (0 when absent), "data": {method,
     * path, query, headers, body}}; the HTTP status is the "status" query value (200 when absent).
     */
    private Reply echo(Request request) {
        JsonObject data = new JsonObject();
        data.addProperty("method", request.method);
        data.addProperty("path", request.path);
        data.add("query", gson.toJsonTree(request.query));
        data.add("headers", gson.toJsonTree(request.headers));
        data.addProperty("body", request.bodyText());
        JsonObject reply = new JsonObject();
        reply.addProperty("code", Integer.parseInt(request.query.getOrDefault("code", "0")));
        reply.add("data", data);
        return Reply.json(Integer.parseInt(request.query.getOrDefault("status", "200")), reply);
    }

    /**
     * Stores the gray features of one app: POST {"appName":..,"features":[{"featureId":..,
     * "dimType":..,"dimIds":[..],"rawBundleName":..,"computedBundleName":..}]}.
     */
    private Reply storeGrayFeatures(Request request) {
        JsonObject body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        String app = body.get("appName").getAsString();
        store.put("gray:" + app, body.getAsJsonArray("features"));
        JsonObject ok = new JsonObject();
        ok.addProperty("code", 0);
        ok.addProperty("stored", body.getAsJsonArray("features").size());
        return Reply.json(200, ok);
    }

    /**
     * Answers the bundle map of the request's app for its dimType/dimId: a feature whose dimType
     * matches and whose dimIds hold the dimId is hit (its bundle pair goes into bundleMap); every
     * other feature of the app is not hit.
     */
    private Reply grayConfig(Request request) {
        if (!"POST".equals(request.method)) {
            return Reply.json(405, error(405, "POST only"));
        }
        JsonObject body;
        try {
            body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.json(200, error(400, "body is not a JSON object"));
        }
        if (!body.has("appName") || body.get("appName").isJsonNull()) {
            return Reply.json(200, error(400, "appName required"));
        }
        String app = body.get("appName").getAsString();
        JsonObject cond = body.has("grayCondition") && body.get("grayCondition").isJsonObject()
                ? body.getAsJsonObject("grayCondition") : new JsonObject();
        int dimType = cond.has("dimType") ? cond.get("dimType").getAsInt() : 0;
        String dimId = cond.has("dimId") && !cond.get("dimId").isJsonNull() ? cond.get("dimId").getAsString() : "";
        Object stored = store.get("gray:" + app);
        JsonArray features = stored instanceof JsonArray ? (JsonArray) stored : new JsonArray();
        JsonArray bundleMap = new JsonArray();
        JsonArray hit = new JsonArray();
        JsonArray noHit = new JsonArray();
        for (JsonElement e : features) {
            JsonObject f = e.getAsJsonObject();
            boolean matches = f.has("dimType") && f.get("dimType").getAsInt() == dimType
                    && f.has("dimIds") && f.getAsJsonArray("dimIds").contains(new com.google.gson.JsonPrimitive(dimId));
            if (matches) {
                hit.add(f.get("featureId"));
                JsonObject pair = new JsonObject();
                pair.add("rawBundleName", f.get("rawBundleName"));
                pair.add("computedBundleName", f.get("computedBundleName"));
                bundleMap.add(pair);
            } else {
                noHit.add(f.get("featureId"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("bundleMap", bundleMap);
        data.add("hitFeatureIds", hit);
        data.add("noHitFeatureIds", noHit);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "");
        reply.add("data", data);
        return Reply.json(200, reply);
    }

    /**
     * Venus object storage: POST /extrastorage/new/{bucket} with a multipart "file" part, a token
     * and a client-id header. Replies carry the app's common "code" (0 on success).
     */
    private Reply venusUpload(Request request) {
        String bucket = request.path.substring("/extrastorage/new/".length());
        if (!"POST".equals(request.method) || bucket.isEmpty()) {
            return venusError(400, "bad request", "param");
        }
        String token = request.header("token");
        if (token == null || token.isEmpty()) {
            return venusError(401, "token required", "auth");
        }
        if (request.header("client-id") == null || request.header("client-id").isEmpty()) {
            return venusError(403, "client-id required", "auth");
        }
        Part part = filePart(request);
        if (part == null) {
            return venusError(400, "file part required", "param");
        }
        String id = ids.incrementAndGet() + "-" + part.filename;
        store.put("venus:" + bucket + "/" + id, part.content);
        JsonObject data = new JsonObject();
        String host = request.header(FORWARDED_HOST);
        data.addProperty("originalLink", baseUrl() + "extrastorage/file/" + bucket + "/" + id);
        data.addProperty("originalFileName", part.filename);
        data.addProperty("originalFileSize", part.content.length);
        data.addProperty("host", host);
        data.addProperty("type", request.query.get("type"));
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("success", true);
        reply.add("data", data);
        return Reply.json(200, reply);
    }

    private Reply venusFile(Request request) {
        Object content = store.get("venus:" + request.path.substring("/extrastorage/file/".length()));
        return content instanceof byte[]
                ? new Reply(200, "application/octet-stream", (byte[]) content)
                : venusError(404, "no such file", "notfound");
    }

    private Reply venusError(int code, String message, String type) {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        err.addProperty("type", type);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("success", false);
        reply.add("error", err);
        return Reply.json(200, reply);
    }

    static final class Part {
        final String filename;
        final byte[] content;

        Part(String filename, byte[] content) {
            this.filename = filename;
            this.content = content;
        }
    }

    /** The multipart part named "file", or null. */
    static Part filePart(Request request) {
        String type = request.header("content-type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] delimiter = ("--" + type.substring(b + "boundary=".length()).replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        List<int[]> bounds = new ArrayList<>();
        int from = 0;
        int at;
        while ((at = indexOf(request.body, delimiter, from)) >= 0) {
            bounds.add(new int[]{at, at + delimiter.length});
            from = at + delimiter.length;
        }
        for (int i = 0; i + 1 < bounds.size(); i++) {
            int start = bounds.get(i)[1] + 2;
            int end = bounds.get(i + 1)[0] - 2;
            int headEnd = indexOf(request.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) {
                continue;
            }
            String head = new String(request.body, start, headEnd - start, StandardCharsets.UTF_8);
            if (!head.contains("name=\"file\"")) {
                continue;
            }
            String filename = "";
            int f = head.indexOf("filename=\"");
            if (f >= 0) {
                filename = head.substring(f + 10, head.indexOf('"', f + 10));
            }
            byte[] content = new byte[end - headEnd - 4];
            System.arraycopy(request.body, headEnd + 4, content, 0, content.length);
            return new Part(filename, content);
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- the test-environment switch server ----

    private void addEnvSwitchEndpoints() {
        handle("/localserver/envswitch/envs", this::storeEnvs);
        handle("/api/env/list", this::envList);
        handle("/api/env/get", this::envUrls);
    }

    /**
     * Stores the environment table: POST {"coreEnv":[{"id":..,"envName":..}],"commonEnv":[{"groupId":..,
     * "groupName":..,"commonEnvList":[..]}],"urls":{"<envId>":[{"moduleId":..,"moduleName":..,"prodHttpUrl":..,
     * "prodHttpsUrl":..,"envHttpUrl":..,"envHttpsUrl":..,"effectUrl":..}]}}.
     */
    private Reply storeEnvs(Request request) {
        store.put("envswitch", JsonParser.parseString(request.bodyText()).getAsJsonObject());
        JsonObject ok = new JsonObject();
        ok.addProperty("code", 0);
        return Reply.json(200, ok);
    }

    private JsonObject envTable() {
        Object stored = store.get("envswitch");
        return stored instanceof JsonObject ? (JsonObject) stored : new JsonObject();
    }

    /** The core environments and the groups of common ones. */
    private Reply envList(Request request) {
        JsonObject table = envTable();
        JsonObject data = new JsonObject();
        data.add("coreEnv", table.has("coreEnv") ? table.get("coreEnv") : new JsonArray());
        data.add("commonEnv", table.has("commonEnv") ? table.get("commonEnv") : new JsonArray());
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", data);
        return Reply.json(200, reply);
    }

    /** The URL map of the environment named by envId; an unknown id has none. */
    private Reply envUrls(Request request) {
        String envId = request.query.get("envId");
        if (envId == null || envId.isEmpty()) {
            return Reply.json(400, error(400, "envId required"));
        }
        JsonObject urls = envTable().has("urls") ? envTable().getAsJsonObject("urls") : new JsonObject();
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", urls.has(envId) ? urls.get(envId) : new JsonArray());
        return Reply.json(200, reply);
    }
}
