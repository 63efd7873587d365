// Base of the two service stand-ins (MfvpPackagingServer, MkioServer): a JDK HttpServer on 127.0.0.1
// that reads and answers JSON.
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public abstract class JsonServer {

    protected static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer server;

    /** Port 0 takes a free port. */
    protected JsonServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } finally {
                ex.close();
            }
        });
    }

    public void start() {
        server.start();
        System.out.println(getClass().getSimpleName() + " listening on http://127.0.0.1:" + getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    protected abstract void handle(HttpExchange ex) throws IOException;

    protected static JsonNode readJson(HttpExchange ex) throws IOException {
        return MAPPER.readTree(ex.getRequestBody());
    }

    /** Every error body is {"code":N,"message":"..."}. */
    protected static void error(HttpExchange ex, int code, String message) throws IOException {
        send(ex, code, MAPPER.createObjectNode().put("code", code).put("message", message));
    }

    /** A null body answers with no content. */
    protected static void send(HttpExchange ex, int status, JsonNode body) throws IOException {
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
}
