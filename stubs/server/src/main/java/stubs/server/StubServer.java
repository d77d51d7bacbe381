// Stand-in for the app's backend: a small local HTTP server answering the endpoints the app calls.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

/**
 * Serves the API routes of CmArea, PhotoArea and QuizArea, and the picture files under /files/.
 * API answers are encrypted (Crypto) unless the request carries the header {@code needEncrypt: n};
 * files are always sent raw. Data is read from the data dir once and then kept in memory;
 * uploads go to a temp dir that stop() removes.
 */
public final class StubServer {

    /** One API endpoint: computes the JSON answer of a request. */
    interface Route {
        JsonObject answer(Request request) throws IOException;
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Map<String, Route> routes = new HashMap<>();
    private final File picsDir;
    private final File uploadsDir;

    private StubServer(int port, File dataDir) throws IOException {
        picsDir = new File(dataDir, "pics");
        uploadsDir = Files.createTempDirectory("stub-server-uploads").toFile();
        CmArea cm = new CmArea(dataDir);
        cm.register(routes);
        new PhotoArea(dataDir, uploadsDir).register(routes);
        new QuizArea(dataDir, cm).register(routes);
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on the port (0 = a free port) with the data of dataDir. */
    public static StubServer start(int port, File dataDir) {
        try {
            return new StubServer(port, dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (Stream<java.nio.file.Path> walk = Files.walk(uploadsDir.toPath())) {
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // a leftover temp dir is harmless
        }
    }

    /** Args: [port (default 8080)] [data dir (default stubs/server/data)]. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        if (!data.isDirectory()) {
            System.err.println("No data dir: " + data.getAbsolutePath());
            System.exit(2);
        }
        StubServer server = start(port, data);
        System.out.println("Stand-in backend at http://127.0.0.1:" + server.port() + "/ (data: "
                + data.getAbsolutePath() + ")");
    }

    /** The standard envelope {code: 1, msg: "success", data}. */
    static JsonObject ok(JsonElement data) {
        JsonObject o = success();
        o.add("data", data);
        return o;
    }

    /** {code: 1, msg: "success"}; the photo area adds its bean's fields next to them. */
    static JsonObject success() {
        return fail(1, "success");
    }

    /** An envelope with another code and no data. */
    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** Parses a JSON file of the data dir (a fresh copy each call). */
    static JsonElement load(File dataDir, String name) throws IOException {
        return JsonParser.parseString(Files.readString(new File(dataDir, name).toPath()));
    }

    /** Items of a 1-based page; has_next tells whether items follow it. */
    static JsonArray page(List<? extends JsonElement> items, int page, int size, JsonObject into) {
        int from = Math.max(0, (page - 1) * Math.max(1, size));
        int to = Math.min(items.size(), from + Math.max(1, size));
        JsonArray out = new JsonArray();
        for (int i = from; i < to; i++) {
            out.add(items.get(i));
        }
        into.addProperty("has_next", to < items.size());
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, "text/plain", ("No endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = Request.read(ex);
            JsonObject answer;
            synchronized (this) {
                answer = route.answer(request);
            }
            byte[] json = answer.toString().getBytes(StandardCharsets.UTF_8);
            if ("n".equalsIgnoreCase(ex.getRequestHeaders().getFirst("needEncrypt"))) {
                send(ex, 200, "application/json; charset=utf-8", json);
            } else {
                send(ex, 200, "text/plain; charset=utf-8", Crypto.encrypt(json));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** GET, POST (HttpRequester downloads by POST) or HEAD of a picture; raw bytes. */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        File dir = picsDir;
        if (name.startsWith("uploads/")) {
            dir = uploadsDir;
            name = name.substring("uploads/".length());
        }
        File file = new File(dir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")
                || !file.isFile()) {
            send(ex, 404, "text/plain", ("No file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
