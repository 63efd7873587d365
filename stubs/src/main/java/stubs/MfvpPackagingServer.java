// Plain stand-in for the MFVP Packaging catalog service, for local runs and tests.
// In memory only; serves the routes the packaging plug-in calls.
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MfvpPackagingServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer server;
    // asset path (/api/catalogs/{c}/assets/{a}) -> asset as posted
    private final Map<String, ObjectNode> assets = new ConcurrentHashMap<>();

    public MfvpPackagingServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        MfvpPackagingServer s = new MfvpPackagingServer(Integer.parseInt(args[0]));
        s.start();
        System.out.println("MfvpPackagingServer listening on http://127.0.0.1:" + s.getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            // "/api/catalogs/c/assets/a/outputs" -> ["", "api", "catalogs", "c", "assets", "a", "outputs"]
            String[] p = path.split("/");
            boolean assetsRoute = p.length >= 5 && p[1].equals("api") && p[2].equals("catalogs") && p[4].equals("assets");
            if (path.equals("/") && method.equals("GET")) {
                send(ex, 200, MAPPER.createObjectNode().put("status", "ok"));
            } else if (assetsRoute && p.length == 5 && method.equals("POST")) {
                addAsset(ex, p[3]);
            } else if (assetsRoute && p.length == 6 && method.equals("GET")) {
                ObjectNode asset = assets.get(path);
                if (asset == null) {
                    error(ex, 404, "Asset not found: " + p[5]);
                } else {
                    send(ex, 200, asset);
                }
            } else if (assetsRoute && p.length == 6 && method.equals("DELETE")) {
                if (assets.remove(path) == null) {
                    error(ex, 404, "Asset not found: " + p[5]);
                } else {
                    send(ex, 204, null);
                }
            } else if (assetsRoute && p.length == 7 && p[6].equals("outputs") && method.equals("GET")) {
                if (!assets.containsKey(path.substring(0, path.length() - "/outputs".length()))) {
                    error(ex, 404, "Asset not found: " + p[5]);
                } else {
                    String base = "/" + p[3] + "/" + p[5] + "/";
                    ArrayNode outputs = MAPPER.createArrayNode();
                    addOutput(outputs, "hls", base + "index.m3u8");
                    addOutput(outputs, "hss", base + "manifest");
                    addOutput(outputs, "cmaf", base + "index.mpd");
                    send(ex, 200, outputs);
                }
            } else {
                error(ex, 404, "No route for " + method + " " + path);
            }
        } finally {
            ex.close();
        }
    }

    private void addAsset(HttpExchange ex, String catalogId) throws IOException {
        JsonNode body;
        try {
            body = MAPPER.readTree(readBody(ex.getRequestBody()));
        } catch (IOException e) {
            error(ex, 400, "Asset body is not valid JSON");
            return;
        }
        if (!(body instanceof ObjectNode) || !body.hasNonNull("id") || !body.hasNonNull("accessUrl")) {
            error(ex, 400, "Asset needs id and accessUrl");
            return;
        }
        String key = "/api/catalogs/" + catalogId + "/assets/" + body.get("id").asText();
        if (assets.putIfAbsent(key, (ObjectNode) body) != null) {
            error(ex, 409, "Asset already exists: " + body.get("id").asText());
            return;
        }
        send(ex, 201, body);
    }

    private static void addOutput(ArrayNode outputs, String type, String url) {
        ObjectNode output = outputs.addObject().put("type", type);
        output.putArray("manifests").addObject().put("url", url);
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        send(ex, code, MAPPER.createObjectNode().put("code", code).put("message", message));
    }

    private static void send(HttpExchange ex, int status, JsonNode body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
