package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's own server, which can't be had (its hosts in the code are placeholders).
 * A small HTTP server (the JDK's com.sun.net.httpserver, fastjson for JSON) that serves the paths
 * the app calls, with state in memory computed from the requests, and its starting data read
 * from a JSON file given at start (stubs/server/seed.json is one).
 * Run: java -cp ... server.StubServer PORT SEED_JSON; tests start it in-process with start(0, seed).
 * Every answer is {"status": "100" (or another code), "message": ..., "responseData": ...}.
 */
public class StubServer {

    /** One served path. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A request as the app sends it: form fields (query, urlencoded or multipart) and files. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Req(String path) {
            this.path = path;
        }

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    public final Store store;
    public final File uploadDir;

    private StubServer(int port, JSONObject seed) throws IOException {
        store = new Store(seed);
        uploadDir = Files.createTempDirectory("stub-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        Routes.registerAll(this);
    }

    public static StubServer start(int port, File seedFile) throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        StubServer server = new StubServer(port, seed);
        server.http.start();
        log("listening on " + server.baseUrl());
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, new File(args.length > 1 ? args[1] : "stubs/server/seed.json"));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** How many requests the path has had. */
    public synchronized int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    /** The answer shape that the app's SuperBean responses read. */
    public static JSONObject answer(String status, String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("message", message);
        o.put("responseData", data);
        return o;
    }

    public static JSONObject ok(Object data) {
        return answer("100", "成功", data);
    }

    public static JSONObject fail(String status, String message) {
        return answer(status, message, null);
    }

    private void serve(HttpExchange ex) throws IOException {
        String uri = ex.getRequestURI().toString();
        String path = (uri.contains("?") ? uri.substring(0, uri.indexOf('?')) : uri).replaceAll("/{2,}", "/");
        Req req = new Req(path);
        byte[] out;
        int code = 200;
        String type = "application/json;charset=UTF-8";
        try {
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) {
                Multipart.parse(body, ct, req.params, req.files);
            } else if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8);
                if (text.trim().startsWith("{")) {
                    for (Map.Entry<String, Object> e : JSON.parseObject(text).entrySet()) {
                        req.params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                    }
                } else {
                    parseQuery(text, req.params);
                }
            }
            synchronized (this) {
                hits.merge(path, 1, Integer::sum);
            }
            Route route = routes.get(path);
            Object result;
            if (route == null) {
                code = 404;
                result = fail("404", "no such path: " + path);
            } else {
                result = route.handle(req);
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "application/octet-stream";
            } else {
                out = (result instanceof String ? (String) result : JSON.toJSONString(result))
                        .getBytes(StandardCharsets.UTF_8);
            }
            log(path + " " + req.params + " -> " + (out.length > 300 ? out.length + " bytes" : new String(out, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            code = 500;
            out = JSON.toJSONString(fail("500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
            log(path + " failed: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
