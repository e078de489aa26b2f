// Stand-in for the app's two web APIs, http://api.example (JsonAdapter) and
// http://api.quizapp.example (RequestApi), which can't be had here. A JDK HTTP server on
// 127.0.0.1 that computes every answer from the records in a data folder (stubs/data by
// default): filters, search, order, pages, random questions, the anexos' PDF files and images.
package br.com.garvirix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubApiServer {

    private static StubApiServer sRunning;

    private final File mData;
    private HttpServer mServer;

    public StubApiServer(File data) {
        mData = data;
    }

    /** Starts one server for this process on port 80, from the folder in -Dstub.data or stubs/data. */
    public static synchronized void ensureStarted() throws IOException {
        if (sRunning == null) {
            sRunning = new StubApiServer(new File(System.getProperty("stub.data", "stubs/data")));
            sRunning.start(80);
        }
    }

    /** Stops the server started by ensureStarted, so that callers meet a server that is down. */
    public static synchronized void stopRunning() {
        if (sRunning != null) {
            sRunning.stop();
            sRunning = null;
        }
    }

    public void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", exchange -> {
            try {
                String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
                if (host.startsWith("api.quizapp.example")) {
                    quizApi(exchange);
                } else {
                    api(exchange);
                }
            } catch (NumberFormatException | JSONException e) {
                send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI());
        if (path.startsWith("/anexos/") || path.startsWith("/imagens/")) {
            String folder = path.substring(1, path.indexOf('/', 1) + 1);
            File file = new File(mData, folder + new File(path).getName());
            if (file.isFile()) {
                send(exchange, 200, folder.equals("anexos/") ? "application/pdf" : "image/png", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
            return;
        }
        if (!"json".equals(q.get("type"))) {
            throw new NumberFormatException("type=json esperado");
        }
        List<JSONObject> records;
        String root;
        boolean paged = true;
        switch (path) {
            case "/version/android-concursos":
                root = "version";
                records = records("version.json");
                paged = false;
                break;
            case "/concursos":
                root = "concursos";
                int uf = Integer.parseInt(q.get("uf"));
                int filtro = Integer.parseInt(q.get("filtro"));
                records = new ArrayList<>();
                for (JSONObject r : records("concursos.json")) {
                    if ((uf == -1 || r.getInt("uf") == uf) && r.getInt("filtro") == filtro) records.add(r);
                }
                records.sort(Comparator.comparingInt(r -> r.optInt("uf")));
                break;
            case "/concursos/pesquisa":
            case "/noticias/pesquisa":
            case "/cargos":
                root = path.split("/")[1];
                records = search(records(root + ".json"), required(q, "pesquisa"));
                break;
            case "/noticias":
                root = "noticias";
                records = where(records("noticias.json"), "tipo", required(q, "tipo"));
                records.sort(Comparator.comparing((JSONObject r) -> r.optString("data")).reversed());
                break;
            case "/noticia":
                records = where(records("noticias.json"), "id", Integer.parseInt(q.get("id")));
                JSONObject reply = new JSONObject().put("success", true).put("total", records.size());
                sendJson(exchange, records.isEmpty() ? reply : reply.put("noticia", records.get(0)));
                return;
            case "/teste-materia":
                root = "teste_materias";
                records = records("teste_materias.json");
                paged = false;
                break;
            case "/teste/materia":
                root = "testes";
                records = where(records("testes.json"), "materia", Integer.parseInt(q.get("id")));
                Collections.shuffle(records);
                records = records.subList(0, Math.min(10, records.size()));
                paged = false;
                break;
            case "/teste-comentario":
                root = "teste_comentarios";
                records = where(records("teste_comentarios.json"), "teste", Integer.parseInt(q.get("id")));
                paged = false;
                break;
            default:
                send(exchange, 404, "text/plain", new byte[0]);
                return;
        }
        if (paged) {
            int page = Integer.parseInt(q.get("page"));
            int count = Integer.parseInt(q.get("count"));
            if (page < 1 || count < 1) throw new NumberFormatException("page/count");
            int from = Math.min((page - 1) * count, records.size());
            records = records.subList(from, Math.min(from + count, records.size()));
        }
        sendJson(exchange, new JSONObject().put("success", true).put("total", records.size())
                .put(root, new JSONArray(records)));
    }

    /** Resources of the quiz API: every query key but version filters the records by that field. */
    private void quizApi(HttpExchange exchange) throws IOException, JSONException {
        JSONObject resource = new JSONObject(read("quizapp.json")).optJSONObject(exchange.getRequestURI().getPath());
        if (resource == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> q = query(exchange.getRequestURI());
        q.remove("version");
        JSONArray all = resource.getJSONArray("records");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            boolean match = true;
            for (Map.Entry<String, String> e : q.entrySet()) {
                match &= r.has(e.getKey()) && r.get(e.getKey()).toString().equals(e.getValue());
            }
            if (match) found.put(r);
        }
        sendJson(exchange, new JSONObject().put("success", found.length() > 0).put(resource.getString("root"), found));
    }

    private static String required(Map<String, String> q, String key) {
        String value = q.get(key);
        if (value == null || value.isEmpty()) throw new NumberFormatException(key + " ausente");
        return value;
    }

    /** Records whose field holds the value. */
    private static List<JSONObject> where(List<JSONObject> all, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : all) {
            if (value.equals(r.opt(field))) found.add(r);
        }
        return found;
    }

    /** Records with any text value containing the query, ignoring case. */
    private static List<JSONObject> search(List<JSONObject> all, String pesquisa) {
        List<JSONObject> found = new ArrayList<>();
        String p = pesquisa.toLowerCase(Locale.ROOT);
        for (JSONObject r : all) {
            if (r.toString().toLowerCase(Locale.ROOT).contains(p)) found.add(r);
        }
        return found;
    }

    private List<JSONObject> records(String file) throws IOException, JSONException {
        JSONArray array = new JSONArray(read(file));
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    private String read(String file) throws IOException {
        return new String(Files.readAllBytes(new File(mData, file).toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(URI uri) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
