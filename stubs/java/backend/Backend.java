/*
 * A small working replacement of the app's backend server (the real one cannot be had here):
 * plain Java on the JDK's HTTP server. It answers the app's requests from what it has stored,
 * starting from the seed data in stubs/data/seed*.json (one file per area, merged), and keeps
 * what it is sent in memory. The app finds it through the "ireader.server" setting.
 */
package backend;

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
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {
    /** One request: its path, its query and form parameters, and the raw body. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public byte[] body;

        Request(String path) {
            this.path = path;
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** Answers a request: a JSONObject or String is sent as text, byte[] as it is, a URI is a redirect to it, null is 404. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    /** Everything the server knows, seeded from the seed*.json files. */
    public JSONObject store;
    public final File dataDir;

    public Backend(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        reset();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
    }

    /** Back to what a fresh server knows: the seed data, and each area's routes over it. */
    public synchronized void reset() throws IOException {
        store = new JSONObject();
        File[] seeds = dataDir.listFiles((dir, name) -> name.startsWith("seed") && name.endsWith(".json"));
        for (File seed : seeds) {
            store.putAll(JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
        }
        routes.clear();
        StartRoutes.register(this);
        AccountRoutes.register(this);
        TabRoutes.register(this);
        BatchRoutes.register(this);
        BookListRoutes.register(this);
        NoteRoutes.register(this);
        SettingRoutes.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** The answer form the app reads: {"code": 0, "msg": "", "body": body}. */
    public static JSONObject ok(Object body) {
        JSONObject json = new JSONObject();
        json.put("code", 0);
        json.put("msg", "");
        json.put("body", body);
        return json;
    }

    /** A refusal: the code and the message the app shows. */
    public static JSONObject fail(int code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestURI().getPath());
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        request.body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(request.body, StandardCharsets.UTF_8), request.params);
        }
        Object answer;
        int status = 200;
        try {
            synchronized (this) {
                Route route = routes.get(request.path);
                answer = route == null ? null : route.handle(request);
            }
            if (answer == null) {
                status = 404;
                answer = "not found";
            } else if (answer instanceof java.net.URI) {
                exchange.getResponseHeaders().set("Location", answer.toString());
                status = 303;
                answer = "";
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) != -1) buf.write(b, 0, n);
        return buf.toByteArray();
    }
}
