// Plain stand-in for the MKIO service, for local runs and tests.
// In memory only; serves the asset, transform, job and streaming locator routes the mkio plug-in calls.
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MkioServer extends JsonServer {

    private final String token;
    // resource path (/api/ams/{p}/...) -> stored reply
    private final Map<String, ObjectNode> resources = new ConcurrentHashMap<>();

    public MkioServer(int port, String token) throws IOException {
        super(port);
        this.token = token;
    }

    public static void main(String[] args) throws IOException {
        new MkioServer(Integer.parseInt(args[0]), args[1]).start();
    }

    @Override
    protected void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        // "/api/ams/p/transforms/t/jobs/j" -> ["", "api", "ams", "p", "transforms", "t", "jobs", "j"]
        String[] p = path.split("/");
        String kind = p.length >= 6 && p[1].equals("api") && p[2].equals("ams") ? p[4] : "";
        if (!token.equals(ex.getRequestHeaders().getFirst("x-mkio-token"))) {
            error(ex, 401, "Missing or wrong x-mkio-token");
        } else if (path.equals("/") && method.equals("GET")) {
            send(ex, 200, MAPPER.createObjectNode().put("status", "ok"));
        } else if ((kind.equals("assets") || kind.equals("transforms")) && p.length == 6 && method.equals("PUT")) {
            ObjectNode old = resources.get(path);
            ObjectNode created = entity(p[5], old, readJson(ex));
            resources.put(path, created);
            send(ex, old == null ? 201 : 200, created);
        } else if (kind.equals("transforms") && p.length == 6 && method.equals("GET")) {
            sendStored(ex, path, "Transform not found: " + p[5]);
        } else if (kind.equals("transforms") && p.length == 8 && p[6].equals("jobs") && method.equals("PUT")) {
            putJob(ex, p, path);
        } else if (kind.equals("transforms") && p.length == 8 && p[6].equals("jobs") && method.equals("GET")) {
            // Answers the job as it is, then moves it one step for the next GET.
            sendStored(ex, path, "Job not found: " + p[7]);
            ObjectNode job = resources.get(path);
            if (job != null) {
                // A job advances only here, one step per GET that finds it, so a signed job is
                // answered as Queued, then Processing, then Finished on the first three GETs, and
                // one that is never read stays Queued; on the real service a job runs to its end
                // on its own, whether or not anyone reads it.
                step(job);
            }
        } else if (kind.equals("streamingLocators") && p.length == 6 && method.equals("PUT")) {
            ObjectNode locator = entity(p[5], null, readJson(ex));
            String assetName = locator.path("properties").path("assetName").asText();
            if (!resources.containsKey("/api/ams/" + p[3] + "/assets/" + assetName)) {
                error(ex, 404, "Asset not found: " + assetName);
            } else {
                resources.put(path, locator);
                send(ex, 201, locator);
            }
        } else {
            error(ex, 404, "No route for " + method + " " + path);
        }
    }

    private void putJob(HttpExchange ex, String[] p, String path) throws IOException {
        if (!resources.containsKey("/api/ams/" + p[3] + "/transforms/" + p[5])) {
            error(ex, 404, "Transform not found: " + p[5]);
            return;
        }
        ObjectNode job = entity(p[7], null, readJson(ex));
        ObjectNode properties = (ObjectNode) job.get("properties");
        for (JsonNode output : properties.path("outputs")) {
            String assetName = output.path("assetName").asText();
            if (!resources.containsKey("/api/ams/" + p[3] + "/assets/" + assetName)) {
                error(ex, 404, "Output asset not found: " + assetName);
                return;
            }
            ((ObjectNode) output).put("progress", 0);
        }
        properties.put("state", "Queued");
        resources.put(path, job);
        send(ex, 201, job);
    }

    // Moves a job one step: Queued -> Processing -> Finished, or straight to Error when an input file has no SAS.
    private static void step(ObjectNode job) {
        ObjectNode properties = (ObjectNode) job.get("properties");
        String state = properties.path("state").asText();
        boolean signed = true;
        for (JsonNode file : properties.path("input").path("files")) {
            signed &= file.asText().contains("sig=");
        }
        String next = state;
        int progress = 0;
        if (state.equals("Queued")) {
            next = signed ? "Processing" : "Error";
            progress = signed ? 50 : 0;
        } else if (state.equals("Processing")) {
            next = "Finished";
            progress = 100;
        }
        if (next.equals(state)) {
            return;
        }
        properties.put("state", next);
        for (JsonNode output : properties.path("outputs")) {
            ((ObjectNode) output).put("progress", progress);
            if (next.equals("Error")) {
                ((ObjectNode) output).putObject("error").put("code", "UnauthorizedAccess")
                        .put("message", "The input file has no SAS signature").put("category", "Download");
            }
        }
    }

    // {"name", "id", "properties"} from the request body; an update keeps the old id.
    private static ObjectNode entity(String name, ObjectNode old, JsonNode body) {
        ObjectNode node = MAPPER.createObjectNode().put("name", name)
                .put("id", old != null ? old.get("id").asText() : UUID.randomUUID().toString());
        node.set("properties", body.has("properties") ? body.get("properties") : MAPPER.createObjectNode());
        return node;
    }

    private void sendStored(HttpExchange ex, String path, String notFound) throws IOException {
        ObjectNode stored = resources.get(path);
        if (stored == null) {
            error(ex, 404, notFound);
        } else {
            send(ex, 200, stored);
        }
    }
}
