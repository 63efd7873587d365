/*
 * Runs the packaging adaptor's jobs end to end against an in-process stub catalog server started
 * once on a free port. send builds a workflow request as XML, dispatches it through WorkflowHost
 * to the dispatcher named by the job, and parses the XML reply. stored then reads the catalog
 * directly over HTTP to check what the service actually holds. Every test shares the one server,
 * so each uses its own catalog and asset ids to keep state from leaking between tests.
 */
package com.sysavio.mfvppackaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sysavio.mfvppackaging.adaptor.RemoveAssetDispatcher;
import com.sysavio.workflow.comm.HTTPDevice;
import com.sysavio.workflow.message.WorkflowMessage;
import com.sysavio.workflow.message.util.Unmarshaller;
import com.sysavio.workflow.message.util.XMLDocumentUtility;
import com.sysavio.workflow.resourcemanager.entities.Resource;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.MfvpPackagingServer;
import stubs.WorkflowHost;

class MfvpPackagingJobsTest {

    private static MfvpPackagingServer server;
    private static String base;
    private static HTTPDevice device;

    @BeforeAll
    static void startService() throws Exception {
        // Port 0 lets the system pick a free port. getPort reports the chosen port, which base is
        // built from.
        server = new MfvpPackagingServer(0);
        server.start();
        base = "http://127.0.0.1:" + server.getPort();
        // Every dispatcher in these tests talks to the stub through this one device.
        device = new HTTPDevice("mfvp-packaging", base);
    }

    @AfterAll
    static void stopService() {
        server.stop();
    }

    /**
     * kv alternates parameter names and values. A String[] value becomes one value element per
     * entry; any other value is appended as text. Nothing is XML-escaped, so tests pass only plain
     * text.
     */
    private static WorkflowMessage send(String job, Object... kv) throws Exception {
        StringBuilder xml = new StringBuilder("<workflow-message uid=\"u1\" name=\"" + job + "\" type=\"request\">");
        // Steps by two, so an odd-length kv reads past its end and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) {
            xml.append("<param name=\"").append(kv[i]).append("\">");
            if (kv[i + 1] instanceof String[]) {
                for (String v : (String[]) kv[i + 1]) {
                    xml.append("<value>").append(v).append("</value>");
                }
            } else {
                xml.append(kv[i + 1]);
            }
            xml.append("</param>");
        }
        // The job name does two things: it names the request message and selects the dispatcher
        // that handles it.
        String reply = WorkflowHost.dispatch(WorkflowHost.dispatcher(job, device), xml + "</workflow-message>");
        return Unmarshaller.unmarshal(XMLDocumentUtility.loadXml(reply));
    }

    private static JsonNode stored(String catalogId, String assetId) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(
                base + "/api/catalogs/" + catalogId + "/assets/" + assetId).openConnection();
        // Any status other than 200, such as 404 for a removed or never-stored asset, yields null.
        // Tests use that null to assert absence.
        return con.getResponseCode() == 200 ? new ObjectMapper().readTree(con.getInputStream()) : null;
    }

    private static String value(WorkflowMessage reply, String name) {
        return reply.getPayload().getValue(name);
    }

    @Test
    void addAssetStoresTheAssetSent() throws Exception {
        WorkflowMessage reply = send("add-asset", "catalogId", "c1", "assetId", "a1", "type", "movie",
                "accessUrl", "http://acc/a1.mp4", "sourceUrl", "http://src/a 1.mp4", "contentId", "ct1",
                "name", "Asset One");
        assertEquals("ack", reply.getType());
        assertEquals("true", value(reply, "result"));
        JsonNode asset = stored("c1", "a1");
        assertEquals("a1", asset.get("id").asText());
        assertEquals("movie", asset.get("type").asText());
        assertEquals("http://acc/a1.mp4", asset.get("accessUrl").asText());
        // The space arrives percent-encoded as %20, while accessUrl and the other fields are
        // stored exactly as sent.
        assertEquals("http://src/a%201.mp4", asset.get("sourceUrl").asText());
        assertEquals("ct1", asset.get("contentId").asText());
        assertEquals("Asset One", asset.get("name").asText());
    }

    @Test
    void addAssetKeepsOnlyKeyValueParametersDefaultsTypeAndReplacesExisting() throws Exception {
        send("add-asset", "catalogId", "c2", "assetId", "a2", "accessUrl", "http://acc/old", "name", "old",
                "parameters", new String[]{"a:b", "a:b:c", "a:", ":b"});
        JsonNode asset = stored("c2", "a2");
        // With no type parameter sent, the asset defaults to vod.
        assertEquals("vod", asset.get("type").asText());
        assertEquals("[{\"mappingKey\":\"a\",\"contentId\":\"b\"}]", asset.get("parameters").toString());

        // A type of only spaces also falls back to vod. This second add replaces the stored asset
        // as a whole, so the parameters from the first add are gone afterwards.
        WorkflowMessage reply = send("add-asset", "catalogId", "c2", "assetId", "a2", "type", "  ",
                "accessUrl", "http://acc/new", "name", "new");
        assertEquals("ack", reply.getType());
        assertEquals("true", value(reply, "result"));
        asset = stored("c2", "a2");
        assertEquals("vod", asset.get("type").asText());
        assertEquals("http://acc/new", asset.get("accessUrl").asText());
        assertEquals("new", asset.get("name").asText());
        assertFalse(asset.has("parameters"));
    }

    @Test
    void addAssetNacksOnServiceErrorAndMissingField() throws Exception {
        // a '/' in the catalog id sends the POST to a route the service does not serve (404)
        WorkflowMessage reply = send("add-asset", "catalogId", "c3/x", "assetId", "a3", "accessUrl", "http://acc/a3");
        assertEquals("nack", reply.getType());
        assertEquals("false", value(reply, "result"));
        // The service's 404 code and message both pass into the nack's error-message in this fixed
        // format.
        assertEquals("Error Code: 404 Error Message: No route for POST /api/catalogs/c3/x/assets",
                value(reply, "error-message"));

        // Without accessUrl, the nack names the missing field and no asset is stored.
        reply = send("add-asset", "catalogId", "c3", "assetId", "a4");
        assertEquals("nack", reply.getType());
        assertTrue(value(reply, "error-message").contains("accessUrl"));
        assertNull(stored("c3", "a4"));
    }

    @Test
    void removeAssetDeletesIt() throws Exception {
        send("add-asset", "catalogId", "c4", "assetId", "r1", "accessUrl", "http://acc/r1");
        WorkflowMessage reply = send("remove-asset", "catalogId", "c4", "assetId", "r1");
        assertEquals("ack", reply.getType());
        assertEquals("true", value(reply, "result"));
        assertNull(stored("c4", "r1"));
    }

    @Test
    void removeAssetAcksWhenAbsentAndNacksWithoutCatalogId() throws Exception {
        // Removing an asset that was never added still acks with result true.
        WorkflowMessage reply = send("remove-asset", "catalogId", "c5", "assetId", "none");
        assertEquals("ack", reply.getType());
        assertEquals("true", value(reply, "result"));

        reply = send("remove-asset", "assetId", "none");
        assertEquals("nack", reply.getType());
        // A missing catalogId nacks naming the field, and unlike the service-error nack in
        // add-asset, it carries no result parameter.
        assertTrue(value(reply, "error-message").contains("catalogId"));
        assertNull(value(reply, "result"));
    }

    @Test
    void playoutUrlsListEveryTypeUnderTheOriginServer() throws Exception {
        send("add-asset", "catalogId", "c6", "assetId", "p1", "accessUrl", "http://acc/p1");
        WorkflowMessage reply = send("playout-urls", "catalogId", "c6", "assetId", "p1",
                "originServer", "http://origin");
        assertEquals("ack", reply.getType());
        assertEquals(Collections.singletonList("http://origin/c6/p1/index.m3u8"),
                reply.getParameterValue("hlsPlayoutUrlList"));
        assertEquals(Collections.singletonList("http://origin/c6/p1/manifest"),
                reply.getParameterValue("hssPlayoutUrlList"));
        assertEquals(Collections.singletonList("http://origin/c6/p1/index.mpd"),
                reply.getParameterValue("cmafPlayoutUrlList"));
    }

    @Test
    void playoutUrlsFilterByTypeAndNackOnUnknownTypeOrServiceError() throws Exception {
        send("add-asset", "catalogId", "c7", "assetId", "p2", "accessUrl", "http://acc/p2");
        // type hls keeps only the HLS list. The other two lists are still present but empty.
        WorkflowMessage reply = send("playout-urls", "catalogId", "c7", "assetId", "p2",
                "originServer", "http://origin", "type", "hls");
        assertEquals("ack", reply.getType());
        assertEquals(Collections.singletonList("http://origin/c7/p2/index.m3u8"),
                reply.getParameterValue("hlsPlayoutUrlList"));
        // an empty list param reads back as ""
        assertEquals("", value(reply, "hssPlayoutUrlList"));
        assertEquals("", value(reply, "cmafPlayoutUrlList"));

        // Type matching is case-sensitive: HLS in capitals is refused with this fixed message.
        reply = send("playout-urls", "catalogId", "c7", "assetId", "p2", "originServer", "http://origin", "type", "HLS");
        assertEquals("nack", reply.getType());
        assertEquals("Type supports only hls,hss,and cmaf", value(reply, "error-message"));

        // An asset id the catalog does not hold makes the service answer 404, which comes back as
        // a nack.
        reply = send("playout-urls", "catalogId", "c7", "assetId", "none", "originServer", "http://origin");
        assertEquals("nack", reply.getType());
        assertEquals("Error Code: 404 Error Message: Asset not found: none", value(reply, "error-message"));
    }

    @Test
    void endpointOfADeviceUrlWithoutPortTakesTheProtocolsDefaultPort() throws Exception {
        // A local subclass exposes the protected getEndpoint. The null first argument shows that
        // building an endpoint does not need it.
        class Endpoint extends RemoveAssetDispatcher {
            Endpoint(String url) {
                super(null, new HTTPDevice("mfvp-packaging", url));
            }

            String get() throws Exception {
                return getEndpoint().toExternalForm();
            }
        }
        // The path is dropped and the default port written out: 80 for http and 443 for https. An
        // explicit port such as the stub's is kept, as the base case shows.
        assertEquals("http://mfvp.example:80", new Endpoint("http://mfvp.example/catalog").get());
        assertEquals("https://mfvp.example:443", new Endpoint("https://mfvp.example").get());
        assertEquals(base, new Endpoint(base + "/catalog").get());
    }

    @Test
    void heartBeatSucceedsWhileTheServiceRuns() {
        // WorkflowHost reports a heartbeat outcome as text prefixed with success or failure.
        assertTrue(WorkflowHost.heartBeat(new Resource("mfvp-packaging", base)).startsWith("success: "));
    }

    @Test
    void heartBeatFailsWhenNothingListens() throws Exception {
        int port;
        // Binding to port 0 and closing the socket at once yields a port that was free a moment
        // ago, so nothing should be listening there.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        String outcome = WorkflowHost.heartBeat(new Resource("mfvp-packaging", "http://127.0.0.1:" + port));
        // The outcome text is the assertion message, so a wrong prefix shows what came back.
        assertTrue(outcome.startsWith("failure: "), outcome);
    }
}
