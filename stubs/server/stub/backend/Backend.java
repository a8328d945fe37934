// Stand-in for the app's backend server: answers the app's endpoints from the data files in -Dbackend.data.
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves the hosts' endpoints over https on 127.0.0.1:443, and their images over http on :80
 * too (the hosts file given to the JVM points the names here). Lists page by ten, as the app's
 * adapters count; what the app sends is checked and, when accepted, kept for
 * {@link #received(String)}.
 */
public final class Backend {

    /**
     * Binds plain http on port 80 and https on port 443 of the loopback address, and sends every
     * request on both to handle, which serves files under /images/ on either port but answers
     * /api/<name> only over https and only when the Host header, with any port stripped, is one of
     * the names listed for that endpoint. Otherwise it gives 404. Answers come from JSON files in
     * the data folder, with a language-specific file preferred and lists paged ten at a time from
     * the offset the app sends. Accepted submissions are recorded per path, and start clears that
     * record. Failures come back as an error object with status 400, 404 or 500.
     */
    private static final int PAGE_SIZE = 10;
    private static final String APP_SERVER = "app-server.example";
    private static final Map<String, String> HOSTS = Map.ofEntries(
            Map.entry("get_banners.json", APP_SERVER),
            Map.entry("get_info.json", APP_SERVER),
            Map.entry("get_location_content.json", APP_SERVER),
            Map.entry("get_news_dev.json", "parkguide.example"),
            Map.entry("get_events_dev.json", "parkguide.example"),
            Map.entry("get_event.json", "parkguide.example"),
            Map.entry("get_locations.json", "parkguide.example"),
            Map.entry("get_forestrules_dev.json", "parkguide.example"),
            Map.entry("get_terms.json", "parkguide.example"),
            Map.entry("suggestions_mailbox.json", "parkguide.example"),
            Map.entry("survey.json", "parkguide.example"),
            Map.entry("911.json", "parkguide.example"),
            Map.entry("get_new.json", "backend.example"),
            Map.entry("get_routes.json", "backend.example"),
            Map.entry("register_dev.json", "backend.example registry.example"),
            Map.entry("checkpoint.json", "routes-service.example"),
            Map.entry("end_route.json", "routes-service.example"));
    private static final Map<String, List<Map<String, String>>> RECEIVED = new ConcurrentHashMap<>();

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;

    private Backend() {}

    /** An HTTP error status for the request. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        RECEIVED.clear();
        pool = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", Backend::handle);
            server.setExecutor(pool);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            pool.shutdownNow();
            http = null;
            https = null;
        }
    }

    /** What was accepted at a path such as "/api/register_dev.json", oldest first. */
    public static List<Map<String, String>> received(String path) {
        return new ArrayList<>(RECEIVED.getOrDefault(path, Collections.emptyList()));
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(
                System.getProperty("backend.keystore", "target/tls/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        // A SunJSSE server fails under Robolectric; Conscrypt's works.
        SSLContext context = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body;
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/")) {
                image(exchange, path.substring("/images/".length()));
                return;
            }
            String name = path.startsWith("/api/") ? path.substring("/api/".length()) : "";
            boolean secure = exchange instanceof HttpsExchange;
            if (!Arrays.asList(HOSTS.getOrDefault(name, "").split(" ")).contains(host)
                    || !secure) {
                throw new Fail(404, "no such endpoint");
            }
            body = answer(name, path, query(exchange.getRequestURI().getRawQuery()));
        } catch (Fail fail) {
            status = fail.status;
            body = error(fail.getMessage());
        } catch (IllegalArgumentException | JSONException e) {
            status = 400;
            body = error("malformed request: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = error(String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Object answer(String name, String path, Map<String, String> query) throws Exception {
        String lang = query.get("lang");
        switch (name) {
            case "get_banners.json": {
                JSONArray banners = ((JSONObject) load("banners", null)).optJSONArray(need(query, "type"));
                if (banners == null) {
                    throw new Fail(400, "unknown banner type");
                }
                return new JSONObject().put("banners", banners);
            }
            case "get_info.json":
                return load("info", null);
            case "get_location_content.json": {
                // An unknown id answers {}, which the app shows as no content.
                JSONObject content = ((JSONObject) load("location_content", lang)).optJSONObject(need(query, "id"));
                return content == null ? new JSONObject() : new JSONObject().put("content", content);
            }
            case "get_news_dev.json":
                return page((JSONObject) load("news", lang), "news", query.get("last_new"));
            case "get_events_dev.json":
                return page((JSONObject) load("events", lang), "events", query.get("last_event"));
            case "get_new.json":
                return byId(((JSONObject) load("news", lang)).getJSONArray("news"), need(query, "id"));
            case "get_event.json":
                return byId(((JSONObject) load("events", lang)).getJSONArray("events"), need(query, "id"));
            case "get_locations.json":
                return load("locations", lang);
            case "get_forestrules_dev.json":
                return load("rules", lang);
            case "get_terms.json":
                return load("terms", lang);
            case "get_routes.json":
                return load("routes", lang);
            case "suggestions_mailbox.json": {
                // Each field must be filled and the mail must look like an address.
                boolean sent = !query.getOrDefault("name", "").trim().isEmpty()
                        && query.getOrDefault("mail", "").matches("[^@\\s]+@[^@\\s]+")
                        && !query.getOrDefault("message", "").trim().isEmpty();
                if (sent) {
                    keep(path, query);
                }
                return new JSONObject().put("sent", sent);
            }
            case "survey.json": {
                JSONObject survey = new JSONObject(need(query, "json"));
                if (survey.optString("survey").isEmpty()) {
                    throw new Fail(400, "missing survey");
                }
                JSONArray answers = survey.getJSONArray("questions");
                for (int i = 0; i < answers.length(); i++) {
                    answers.getJSONObject(i).getString("id");
                    answers.getJSONObject(i).getString("option");
                }
                keep(path, query);
                return new JSONObject().put("saved", true);
            }
            case "911.json": {
                Double.parseDouble(need(query, "lat"));
                Double.parseDouble(need(query, "lon"));
                if (!Arrays.asList("paramedico", "guardabosques").contains(need(query, "incident"))) {
                    throw new Fail(400, "unknown incident");
                }
                need(query, "phone");
                keep(path, query);
                return new JSONObject().put("reported", true);
            }
            case "register_dev.json": {
                need(query, "phone");
                keep(path, query);
                return new JSONObject().put("registered", true);
            }
            case "checkpoint.json":
                need(query, "phone");
                findRoute(true, need(query, "marker"));
                keep(path, query);
                return new JSONObject().put("saved", true);
            case "end_route.json":
                need(query, "phone");
                findRoute(false, need(query, "route"));
                keep(path, query);
                return new JSONObject().put("saved", true);
            default:
                throw new Fail(404, "no such endpoint");
        }
    }

    /** One page of the list under key, starting at the offset the app sends (none: the first). */
    private static JSONObject page(JSONObject data, String key, String offset) throws JSONException {
        JSONArray all = data.getJSONArray(key);
        int from = offset == null ? 0 : Integer.parseInt(offset);
        if (from < 0) {
            throw new Fail(400, "negative offset");
        }
        JSONArray page = new JSONArray();
        for (int i = from; i < all.length() && i < from + PAGE_SIZE; i++) {
            page.put(all.get(i));
        }
        return new JSONObject().put(key, page);
    }

    /** The item wrapped under its id, as the app reads it, or {} when no item has that id. */
    private static JSONObject byId(JSONArray items, String id) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (id.equals(items.getJSONObject(i).optString("id", null))) {
                return new JSONObject().put(id, items.getJSONObject(i));
            }
        }
        return new JSONObject();
    }

    /** Finds a route, or a route's marker, by id; 404 when there is none. */
    private static void findRoute(boolean marker, String id) throws Exception {
        JSONArray routes = (JSONArray) load("routes", null);
        for (int i = 0; i < routes.length(); i++) {
            JSONArray items = marker ? routes.getJSONObject(i).getJSONArray("markers")
                    : new JSONArray().put(routes.getJSONObject(i));
            for (int j = 0; j < items.length(); j++) {
                if (id.equals(items.getJSONObject(j).getString("id"))) {
                    return;
                }
            }
        }
        throw new Fail(404, "not found: " + id);
    }

    /** Reads name.lang.json from the data folder when there is one, else name.json (Spanish). */
    private static Object load(String name, String lang) throws IOException {
        Path folder = Paths.get(System.getProperty("backend.data", "stubs/data"));
        Path file = folder.resolve(name + "." + lang + ".json");
        if (lang == null || !Files.exists(file)) {
            file = folder.resolve(name + ".json");
        }
        try {
            return new JSONTokener(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).nextValue();
        } catch (JSONException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
    }

    private static void image(HttpExchange exchange, String name) throws IOException {
        Path file = Paths.get(System.getProperty("backend.data", "stubs/data"), "images", name);
        if (!name.matches("[\\w.-]+") || !Files.exists(file)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        send(exchange, 200, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Decoded query parameters; a repeated name such as activities[] keeps its values joined by ",". */
    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.merge(key, value, (a, b) -> key.equals("lang") ? b : a + "," + b);
            }
        }
        return params;
    }

    private static String need(Map<String, String> query, String key) {
        String value = query.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Fail(400, "missing " + key);
        }
        return value;
    }

    private static void keep(String path, Map<String, String> query) {
        RECEIVED.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(query);
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("error", message);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
