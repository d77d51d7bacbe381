// Stand-in for the app's backend: one parsed request (params and uploaded files).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Params come from the query string and the body (form, encrypted form or multipart), and from
 * the JSON object in an encrypted {@code data} field. Encrypted text is recognised by its form
 * (see Crypto.looksEncrypted); decrypted forms are taken as written, without URL decoding, the
 * way the app's HttpRequester writes them.
 */
final class Request {

    /** An uploaded file part. */
    static final class Part {
        final String name;
        final String fileName;
        final byte[] data;

        Part(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }
    }

    final Map<String, String> params = new LinkedHashMap<>();
    final List<Part> files = new ArrayList<>();
    private final String host;

    private Request(String host) {
        this.host = host;
    }

    static Request read(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        Request r = new Request(host);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            r.parseText(query);
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            r.parseMultipart(body, boundaryOf(type));
        } else if (body.length > 0) {
            r.parseText(new String(body, StandardCharsets.UTF_8));
        }
        r.unpackData();
        return r;
    }

    String get(String key, String def) {
        String v = params.get(key);
        return v == null || v.isEmpty() || v.equals("null") ? def : v;
    }

    int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** First of the given keys that is set, as an int. */
    int getInt(int def, String... keys) {
        for (String k : keys) {
            if (!get(k, "").isEmpty()) {
                return getInt(k, def);
            }
        }
        return def;
    }

    /** Absolute URL of a served file, on the host the client used. */
    String fileUrl(String name) {
        return "http://" + host + "/files/" + name;
    }

    /** A plain "k=v&k=v" form, or its cipher text. */
    private void parseText(String text) {
        boolean decode = true;
        if (Crypto.looksEncrypted(text)) {
            byte[] plain = Crypto.decrypt(text.getBytes(StandardCharsets.US_ASCII));
            if (plain != null) {
                text = new String(plain, StandardCharsets.UTF_8);
                decode = false;
            }
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq).trim();
                String value = pair.substring(eq + 1);
                params.put(key, decode ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
            }
        }
    }

    /** The photo area's field data = encrypt(JSON object): its members become params. */
    private void unpackData() {
        String data = params.get("data");
        if (data == null) {
            return;
        }
        String json = data;
        if (Crypto.looksEncrypted(data)) {
            byte[] plain = Crypto.decrypt(data.getBytes(StandardCharsets.US_ASCII));
            if (plain != null) {
                json = new String(plain, StandardCharsets.UTF_8);
            }
        }
        try {
            JsonElement e = JsonParser.parseString(json);
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> m : ((JsonObject) e).entrySet()) {
                    JsonElement v = m.getValue();
                    params.putIfAbsent(m.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } catch (RuntimeException ignored) {
            // not JSON: data stays a plain param
        }
    }

    private static String boundaryOf(String type) {
        int i = type.indexOf("boundary=");
        String b = i < 0 ? "*****" : type.substring(i + 9).trim();
        int semi = b.indexOf(';');
        if (semi >= 0) {
            b = b.substring(0, semi);
        }
        return b.replace("\"", "");
    }

    /**
     * Splits on "--boundary". Text before the first delimiter is the app's encrypted block of
     * param parts (HttpRequester encrypts the params of an upload as one block): it is
     * decrypted and parsed the same way.
     */
    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delim, 0);
        if (start < 0) {
            return;
        }
        String preamble = new String(body, 0, start, StandardCharsets.ISO_8859_1);
        if (Crypto.looksEncrypted(preamble)) {
            byte[] plain = Crypto.decrypt(preamble.getBytes(StandardCharsets.ISO_8859_1));
            if (plain != null) {
                byte[] end = ("--" + boundary + "--").getBytes(StandardCharsets.ISO_8859_1);
                byte[] block = java.util.Arrays.copyOf(plain, plain.length + end.length);
                System.arraycopy(end, 0, block, plain.length, end.length);
                parseMultipart(block, boundary);
            }
        }
        while (true) {
            int from = start + delim.length;
            if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') {
                return;
            }
            int next = indexOf(body, delim, from);
            if (next < 0) {
                return;
            }
            parsePart(body, from, next);
            start = next;
        }
    }

    private void parsePart(byte[] body, int from, int to) {
        byte[] sep = {'\r', '\n', '\r', '\n'};
        int headEnd = indexOf(body, sep, from);
        if (headEnd < 0 || headEnd > to) {
            return;
        }
        String head = new String(body, from, headEnd - from, StandardCharsets.UTF_8);
        int end = to;
        if (end - 2 >= headEnd + 4 && body[end - 2] == '\r' && body[end - 1] == '\n') {
            end -= 2;
        }
        byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
        String name = attribute(head, "name");
        String fileName = attribute(head, "filename");
        if (name == null) {
            return;
        }
        if (fileName != null) {
            files.add(new Part(name, fileName, content));
        } else {
            params.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String head, String attr) {
        String key = " " + attr + "=\"";
        int i = head.indexOf(key);
        if (i < 0) {
            key = ";" + attr + "=\"";
            i = head.indexOf(key);
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length();
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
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
}
