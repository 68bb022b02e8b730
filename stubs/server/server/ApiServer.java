// Replaces the app's backend for local runs and tests: HTTP, request decoding, multipart and media (API.md).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Starts on 127.0.0.1:port at construction (port 0 = any free port); {@link #stop()} ends it. */
public class ApiServer {

    public final Store store;
    private final Methods methods;
    private final HttpServer http;

    public ApiServer(int port) {
        this(port, null);
    }

    /** seedPath null = stubs/server/seed.json, searched from the working directory upward. */
    public ApiServer(int port, String seedPath) {
        try {
            File seed = seedPath != null ? new File(seedPath) : Store.locate("stubs/server/seed.json");
            if (seed == null) throw new IOException("stubs/server/seed.json not found");
            store = new Store(seed);
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        methods = new Methods(store);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ApiServer start(int port) {
        return new ApiServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app's AdState.apiUrl should hold. */
    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090, args.length > 1 ? args[1] : null);
        System.out.println("API server on " + server.apiUrl());
    }

    /** One API call: the decoded fields (all text), uploaded files and the host for URLs. */
    public static class Req {
        public final Map<String, String> f = new HashMap<>();
        public final Map<String, Upload> files = new HashMap<>();
        public String host;
        public String viewer = "";

        public String s(String key) {
            String v = f.get(key);
            return v == null ? "" : v;
        }
    }

    public static class Upload {
        public final String filename;
        public final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                media(ex, path.substring(7));
            } else if (!ex.getRequestMethod().equals("POST")) {
                send(ex, 404, "text/plain", "Not found".getBytes());
            } else {
                Req r = new Req();
                String host = ex.getRequestHeaders().getFirst("Host");
                r.host = host == null || host.isEmpty() ? "127.0.0.1:" + port() : host;
                try {
                    read(r, ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
                } catch (RuntimeException e) {
                    r.f.clear(); // undecodable: fails the sign check
                }
                JsonObject out;
                synchronized (store) {
                    out = methods.call(r);
                }
                send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void media(HttpExchange ex, String name) throws IOException {
        byte[] bytes = null;
        if (name.startsWith("uploads/")) {
            synchronized (store) {
                bytes = store.files.get(name.substring(8));
            }
        } else if (!name.contains("/") && !name.startsWith(".")) {
            File f = new File(store.mediaDir, name);
            if (f.isFile()) bytes = Files.readAllBytes(f.toPath());
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "Not found".getBytes());
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = switch (ext) {
            case "mp4" -> "video/mp4";
            case "jpg", "jpeg" -> "image/jpeg";
            case "gif" -> "image/gif";
            case "png" -> "image/png";
            default -> "application/octet-stream";
        };
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** Fills r from a form body (data=...) or a multipart body (data part + file parts). */
    static void read(Req r, String contentType, byte[] body) {
        String data = null;
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (b.find()) data = multipart(r, b.group(1), body);
        } else {
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                // '+' is kept: Base64 has it and whitespace is dropped anyway
                if (pair.startsWith("data=")) data = URLDecoder.decode(pair.substring(5).replace("+", "%2B"), StandardCharsets.UTF_8);
            }
        }
        if (data == null) return;
        String b64 = data.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
        String json = new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            r.f.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    /** Splits the parts; files go to r.files, returns the "data" part. */
    private static String multipart(Req r, String boundary, byte[] body) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String data = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // past the delimiter and its CRLF
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "(?<!file)name"), filename = attr(head, "filename");
            if (filename != null) r.files.put(name, new Upload(filename, content));
            else if ("data".equals(name)) data = new String(content, StandardCharsets.UTF_8);
            pos = next;
        }
        return data;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
