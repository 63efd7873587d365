// Plain stand-in for the MFVP Packaging catalog service, for local runs and tests.
// In memory only; serves the routes the packaging plug-in calls.
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MfvpPackagingServer extends JsonServer {

    // asset path (/api/catalogs/{c}/assets/{a}) -> asset as posted
    private final Map<String, ObjectNode> assets = new ConcurrentHashMap<>();

    public MfvpPackagingServer(int port) throws IOException {
        super(port);
    }

    public static void main(String[] args) throws IOException {
        new MfvpPackagingServer(Integer.parseInt(args[0])).start();
    }

    @Override
    protected void handle(HttpExchange ex) throws IOException {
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
    }

    private void addAsset(HttpExchange ex, String catalogId) throws IOException {
        JsonNode body = readJson(ex);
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
}
