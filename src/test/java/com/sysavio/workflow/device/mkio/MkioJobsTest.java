/*
 * Exercises the Mkio adaptor's four jobs and its HTTP client against a stub Mkio server that
 * checks a token. The token and a storage account key reach the code through system properties,
 * which start sets and stop clears. Each request's uid selects the job: 01oa01 launches, 01oa02
 * checks status, 01oa03 waits for completion, and 01oa04 creates a streaming locator. Progress
 * messages sent during a wait are collected by an executor registered again before each test, so
 * assertions can count them.
 */
package com.sysavio.workflow.device.mkio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sysavio.workflow.comm.HTTPDevice;
import com.sysavio.workflow.core.service.ServiceRegistry;
import com.sysavio.workflow.device.mkio.client.MkioHttpClient;
import com.sysavio.workflow.message.WorkflowMessage;
import com.sysavio.workflow.message.command.ICommandExecutor;
import com.sysavio.workflow.message.util.Unmarshaller;
import com.sysavio.workflow.message.util.XMLDocumentUtility;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.MkioServer;
import stubs.WorkflowHost;

class MkioJobsTest {
    private static final String TOKEN = "mkio-test-token";
    private static final String KEY_PROPERTY = "azure.storage.account.key";
    /**
     * The storage key must be Base64, so a fixed 16-byte text is encoded once when the class
     * loads.
     */
    private static final String KEY = Base64.getEncoder().encodeToString("0123456789abcdef".getBytes(StandardCharsets.UTF_8));
    private static final String INPUT = "https://acct.blob.core.windows.net/in/movie.mp4";
    private static final String PRESET = "H264SingleBitrate720p";

    private static MkioServer server;
    private static String url;
    private static HTTPDevice device;
    private static MkioHttpClient client;
    /**
     * A CopyOnWriteArrayList lets the executor add messages while a test reads the list, without
     * any extra locking.
     */
    private static final List<WorkflowMessage> progress = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        // The stub accepts only TOKEN, so a client configured with any other token is refused.
        server = new MkioServer(0, TOKEN);
        server.start();
        url = "http://127.0.0.1:" + server.getPort();
        // The property name is the device name plus ".token", so the client and adaptor built for
        // prepack-mkio find the token the stub expects.
        System.setProperty("prepack-mkio.token", TOKEN);
        System.setProperty(KEY_PROPERTY, KEY);
        device = new HTTPDevice("prepack-mkio", url);
        client = new MkioHttpClient("prepack-mkio", url);
        // The transform named PRESET is created once up front, because the launch, status and wait
        // requests all name it through presetId.
        client.createOrUpdateTransform("demo", PRESET);
    }

    @AfterAll
    static void stop() {
        server.stop();
        System.clearProperty("prepack-mkio.token");
        System.clearProperty("wrong-mkio.token");
        System.clearProperty(KEY_PROPERTY);
    }

    @BeforeEach
    void registerExecutor() {
        // The list is emptied first, and the executor simply adds each message it is given, so
        // every test counts only its own progress messages.
        progress.clear();
        ServiceRegistry.getDefault().register(ICommandExecutor.class, (ICommandExecutor) progress::add);
    }

    private static String xml(String uid, String... params) {
        StringBuilder xml = new StringBuilder("<workflow-message uid=\"" + uid + "\" name=\"Mkio\" type=\"request\">");
        // params alternates names and values, each value written as a single text param without
        // escaping.
        for (int i = 0; i < params.length; i += 2) {
            xml.append("<param name=\"").append(params[i]).append("\">").append(params[i + 1]).append("</param>");
        }
        return xml.append("</workflow-message>").toString();
    }

    private static WorkflowMessage send(String uid, String... params) throws Exception {
        return Unmarshaller.unmarshal(XMLDocumentUtility.loadXml(WorkflowHost.mkio(device, xml(uid, params))));
    }

    private static WorkflowMessage launch(String asset) throws Exception {
        return send("01oa01", "ProjectName", "demo", "AssetName", asset, "ContainerName", "out",
                "StorageAccountName", "acct", "presetId", PRESET, "inputFilename", INPUT);
    }

    private static String launchedJob(String asset) throws Exception {
        WorkflowMessage reply = launch(asset);
        // A failed launch shows its error-message as the assertion message, and on success the
        // reply's JobId is returned.
        assertEquals("ack", reply.getType(), reply.getPayload().getValue("error-message"));
        return reply.getPayload().getValue("JobId");
    }

    private static WorkflowMessage status(String jobId) throws Exception {
        return send("01oa02", "ProjectName", "demo", "presetId", PRESET, "JobId", jobId);
    }

    private static WorkflowMessage await(String jobId) throws Exception {
        return send("01oa03", "ProjectName", "demo", "presetId", PRESET, "JobId", jobId, "delay", "0");
    }

    private static void assertNack(WorkflowMessage reply, String errorPart) {
        assertEquals("nack", reply.getType());
        String error = reply.getPayload().getValue("error-message");
        assertTrue(error != null && error.contains(errorPart), error);
    }

    @Test
    void launchJobAcksWithTheJobItCreated() throws Exception {
        String jobId = launchedJob("launched");
        // Job ids are 32 lowercase hex characters.
        assertTrue(jobId.matches("[0-9a-f]{32}"), jobId);
        assertEquals("Queued", client.getJob("demo", PRESET, jobId).getProperties().getState());
    }

    @Test
    void jobStatusAcksWithProgressAndTaskUpdateBelow100() throws Exception {
        String jobId = launchedJob("status");
        WorkflowMessage queued = status(jobId);
        assertEquals("ack", queued.getType());
        assertEquals("Queued", queued.getPayload().getValue("Status"));
        assertEquals("0", queued.getPayload().getValue("Completion"));
        assertEquals(jobId, queued.getPayload().getValue("JobId"));
        // While completion is below 100, the reply carries a task-update command with the percent
        // as text. At 100 it carries no command.
        assertEquals("task-update", queued.getCommand().getName());
        assertEquals("0", queued.getCommand().getParameters().get("percent"));
        status(jobId);
        WorkflowMessage finished = status(jobId);
        assertEquals("ack", finished.getType());
        assertEquals("Finished", finished.getPayload().getValue("Status"));
        assertEquals("100", finished.getPayload().getValue("Completion"));
        assertNull(finished.getCommand());
    }

    @Test
    void waitForCompletionSendsProgressThenAcksFinished() throws Exception {
        String jobId = launchedJob("waited");
        WorkflowMessage reply = await(jobId);
        assertEquals("ack", reply.getType());
        assertEquals("Finished", reply.getPayload().getValue("Status"));
        assertEquals("100", reply.getPayload().getValue("Completion"));
        assertEquals(jobId, reply.getPayload().getValue("JobId"));
        assertNull(reply.getCommand());
        // Exactly two progress messages precede the final ack, one per non-final state. Both keep
        // the request's uid 01oa03.
        assertEquals(2, progress.size());
        assertEquals("Queued", progress.get(0).getPayload().getValue("Status"));
        assertEquals("Processing", progress.get(1).getPayload().getValue("Status"));
        assertEquals("50", progress.get(1).getCommand().getParameters().get("percent"));
        assertEquals("01oa03", progress.get(1).getMessageUID().getUID());
    }

    @Test
    void streamingLocatorAcksWithResultTrue() throws Exception {
        launchedJob("located");
        WorkflowMessage reply = send("01oa04", "ProjectName", "demo", "LocatorName", "loc1", "AssetName", "located",
                "StreamingPolicyName", "Predefined_ClearStreamingOnly", "StreamingLocatorId", "id-1");
        assertEquals("ack", reply.getType());
        assertEquals("true", reply.getPayload().getValue("Result"));
    }

    @Test
    void canDeliverRefusesOtherUidsAndNonXml() throws Exception {
        // Uid 01oa05 matches no job and "not xml" cannot be parsed, so both are refused and the
        // host returns this fixed text instead of a reply.
        String refused = "The adaptor refused the message.";
        assertEquals(refused, WorkflowHost.mkio(device, xml("01oa05", "ProjectName", "demo")));
        assertEquals(refused, WorkflowHost.mkio(device, "not xml"));
    }

    @Test
    void createOrUpdateTransformAndIsTransformExists() throws Exception {
        // Each preset name acts as its own transform. AdaptiveStreaming does not exist until this
        // test creates it.
        assertFalse(client.isTransformExists("demo", "AdaptiveStreaming"));
        assertNotNull(client.createOrUpdateTransform("demo", "AdaptiveStreaming"));
        assertTrue(client.isTransformExists("demo", "AdaptiveStreaming"));
    }

    @Test
    void isAlivePassesAndThrowsOnAWrongToken() {
        client.isAlive();
        System.setProperty("wrong-mkio.token", "not-the-token");
        MkioHttpClient wrong = new MkioHttpClient("wrong-mkio", url);
        // The client is marked as doing a heartbeat before the check. The refused token then
        // surfaces as an IllegalStateException whose message contains 401.
        wrong.setIsHeartBeat(true);
        IllegalStateException e = assertThrows(IllegalStateException.class, wrong::isAlive);
        assertTrue(e.getMessage().contains("401"), e.getMessage());
    }

    @Test
    void missingRequiredFieldNacksNamingIt() throws Exception {
        // A value of only a space counts as missing, and each nack names the first required field
        // that is absent for that job.
        assertNack(send("01oa01", "ProjectName", "demo", "AssetName", "a", "ContainerName", "out",
                "StorageAccountName", "acct", "presetId", PRESET, "inputFilename", " "), "inputFilename");
        assertNack(send("01oa02", "ProjectName", "demo", "presetId", PRESET), "JobId");
        assertNack(send("01oa03", "ProjectName", "demo", "JobId", "j", "delay", "0"), "presetId");
        assertNack(send("01oa04", "ProjectName", "demo", "LocatorName", "l", "AssetName", "a",
                "StreamingPolicyName", "p"), "StreamingLocatorId");
    }

    @Test
    void jobInErrorNacksWithMessageCodeAndCategory() throws Exception {
        // The asset is created and the job started directly through the client, which sends INPUT
        // unsigned. The stub fails such a job with UnauthorizedAccess.
        client.createOrUpdateAsset("demo", "unsigned", "acct", "out");
        String jobId = client.createJob("demo", PRESET, "unsignedjob", "unsigned", INPUT);
        // The error text is the output error's message followed by its code and category in
        // parentheses.
        String expected = "The input file has no SAS signature (code=UnauthorizedAccess, category=Download)";
        WorkflowMessage waited = await(jobId);
        assertNack(waited, expected);
        assertEquals("Error", waited.getPayload().getValue("Status"));
        assertEquals("0", waited.getPayload().getValue("Completion"));
        // One progress message comes before the job reaches Error and the wait nacks.
        assertEquals(1, progress.size());
        // the job now stands in Error: a status check nacks as well
        WorkflowMessage checked = status(jobId);
        assertNack(checked, expected);
        assertEquals("Error", checked.getPayload().getValue("Status"));
    }

    @Test
    void serviceRefusalsNack() throws Exception {
        // Service refusals surface in the nack. A locator for an unknown asset carries the stub's
        // own message, and an unknown preset carries the name of the failing client call.
        assertNack(send("01oa04", "ProjectName", "demo", "LocatorName", "l2", "AssetName", "ghost",
                "StreamingPolicyName", "p", "StreamingLocatorId", "id-2"), "Asset not found: ghost");
        assertNack(send("01oa01", "ProjectName", "demo", "AssetName", "a", "ContainerName", "out",
                "StorageAccountName", "acct", "presetId", "NoSuchPreset", "inputFilename", INPUT), "createJob");
    }

    @Test
    void launchJobWithoutStorageAccountKeyNacks() throws Exception {
        // The key is put back in finally, so later tests can still launch even if this assertion
        // fails.
        System.clearProperty(KEY_PROPERTY);
        try {
            assertNack(launch("nokey"), KEY_PROPERTY);
        } finally {
            System.setProperty(KEY_PROPERTY, KEY);
        }
    }
}
