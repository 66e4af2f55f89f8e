// Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
// answers every URL the app calls, whatever its host, from stubs/backend/data.json, routed by the
// script's name and the parameters. The media files that the data names are served from
// stubs/backend/files (any .mp3 name gets naat.mp3, any .png name image.png). start() points the
// JVM's http.proxyHost and http.proxyPort at it, so the app's hosts reach it and nothing else.
package backend;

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
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    static final int PAGE = 10;
    static final File DIR = new File("stubs/backend");

    private final JSONObject data;
    private final Set<String> tokens = new HashSet<>();
    private final JSONArray messages = new JSONArray();

    BackendServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Starts the one server of this JVM, unless one already serves it, and points the JVM's HTTP
     * proxy at it.
     */
    public static synchronized void start() throws IOException, JSONException {
        if (System.getProperty("http.proxyPort") != null) {
            return;
        }
        final BackendServer backend = new BackendServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                backend.handle(exchange);
            } catch (JSONException e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    void handle(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(params(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        String path = exchange.getRequestURI().getPath();
        String script = path.substring(path.lastIndexOf('/') + 1);
        if (path.contains("/files/")) {
            String file = script.endsWith(".mp3") ? "naat.mp3" : script.endsWith(".png") ? "image.png" : null;
            if (file == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, file.endsWith(".mp3") ? "audio/mpeg" : "image/png", Files.readAllBytes(new File(DIR, "files/" + file).toPath()));
            }
            return;
        }
        String get = String.valueOf(params.get("get"));
        Object body = null;
        if (script.equals("data.php") && get.equals("0")) {
            body = page(data.getJSONArray("latest"), params.get("startindex"), "total_naat");
        } else if (script.equals("data.php") && get.equals("2")) {
            body = without(data.getJSONArray("khuwans"), "naats");
        } else if (script.equals("data.php") && get.equals("1")) {
            JSONObject khuwan = find(data.getJSONArray("khuwans"), "nk_id", params.get("id"));
            body = page(khuwan == null ? new JSONArray() : khuwan.getJSONArray("naats"), params.get("startindex"), "total_naatain");
        } else if (script.equals("ahadees.php") && get.equals("0")) {
            body = page(data.getJSONArray("ahadees"), params.get("start"), "total_ahadees");
        } else if (script.equals("ahadees.php") && get.equals("2")) {
            body = page(data.getJSONArray("duain"), params.get("startindex"), "total_duain");
        } else if (script.equals("ahadees.php") && get.equals("1")) {
            body = data.getJSONArray("quotes");
        } else if (script.equals("ebook.php") && get.equals("0")) {
            body = without(data.getJSONArray("books"), "pages");
        } else if (script.equals("ebook.php") && get.equals("1")) {
            JSONObject book = find(data.getJSONArray("books"), "book_id", params.get("ebook_id"));
            body = book == null ? new JSONArray() : book.getJSONArray("pages");
        } else if (script.equals("check.php") && "check_custom".equals(params.get("action"))) {
            // every other app: the one that asks is left out
            JSONArray apps = data.getJSONArray("apps");
            JSONArray others = new JSONArray();
            for (int i = 0; i < apps.length(); i++) {
                if (!apps.getJSONObject(i).getString("url").equals(params.get("id"))) {
                    others.put(apps.getJSONObject(i));
                }
            }
            body = others;
        } else if (script.equals("get_id.php") && get.equals("0")) {
            // "0" for no token, "1" for one stored now, "2" for one already held
            String token = params.containsKey("token") ? params.get("token") : "";
            synchronized (tokens) {
                body = token.isEmpty() ? "0" : tokens.add(token) ? "1" : "2";
            }
        } else if (script.equals("group_chat.php") && get.equals("0")) {
            synchronized (messages) {
                body = new JSONArray(messages.toString());
            }
        } else if (script.equals("group_chat.php") && get.equals("1") && params.containsKey("message")) {
            synchronized (messages) {
                messages.put(new JSONObject().put("message", params.get("message")));
            }
            body = "1";
        }
        if (body == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, body instanceof String ? "text/plain" : "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The next PAGE rows from start, each carrying the total under totalKey.
     */
    static JSONArray page(JSONArray rows, String start, String totalKey) throws JSONException {
        JSONArray page = new JSONArray();
        int from = start == null ? 0 : Integer.parseInt(start);
        for (int i = Math.max(from, 0); i < rows.length() && i < from + PAGE; i++) {
            page.put(new JSONObject(rows.getJSONObject(i).toString()).put(totalKey, rows.length()));
        }
        return page;
    }

    static JSONArray without(JSONArray rows, String key) throws JSONException {
        JSONArray copy = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
            row.remove(key);
            copy.put(row);
        }
        return copy;
    }

    static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("text") || type.endsWith("json") ? "; charset=utf-8" : ""));
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
