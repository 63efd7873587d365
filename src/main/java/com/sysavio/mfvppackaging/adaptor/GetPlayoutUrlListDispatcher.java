/*
 * Answers a request for an asset's playout URLs. It validates the asset id, catalog id and origin
 * server, and rejects a type outside the known set. It then fetches the asset's catalog outputs
 * and groups each manifest URL, prefixed with the origin server, into a set per output type. The
 * ack gets one list parameter for each known type. An error status or any exception during the
 * fetch or parsing yields a nack carrying the error text.
 */
package com.sysavio.mfvppackaging.adaptor;

import com.fasterxml.jackson.core.type.TypeReference;
import com.mediakind.neptune.common.http.ResponseEntity;
import com.mediakind.neptune.common.log.TitleWoContextLogger;
import com.sysavio.mfvppackaging.model.MFVPErrorResponse;
import com.sysavio.mfvppackaging.model.MfvpAssetOutput;
import com.sysavio.mfvppackaging.utils.JsonUtils;
import com.sysavio.watchpoint.communication.Util;
import com.sysavio.workflow.adaptor.conf.IDispatcherConfiguration;
import com.sysavio.workflow.comm.IDestination;
import com.sysavio.workflow.message.WorkflowMessage;
import com.sysavio.workflow.message.WorkflowMessageFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class GetPlayoutUrlListDispatcher extends AbstractMessageDispatcher {
    private static final Logger logger = new TitleWoContextLogger(Logger.getLogger(GetPlayoutUrlListDispatcher.class));

    // output type -> name of the response parameter holding its playout URLs
    private static Map<String, String> types = new HashMap<>();

    static {
        // These three keys are the only accepted type values, and their values name the response
        // parameters. The map is static and shared by all instances, and after this block the
        // class only reads it.
        types.put("hls", "hlsPlayoutUrlList");
        types.put("hss", "hssPlayoutUrlList");
        types.put("cmaf", "cmafPlayoutUrlList");
    }

    public GetPlayoutUrlListDispatcher(IDispatcherConfiguration conf, IDestination destination) {
        super(conf, destination);
    }

    /**
     * Fetches the catalog outputs of the asset and returns the playout URLs per output type.
     * Types other than the requested one get an empty list.
     */
    @Override
    protected WorkflowMessage performOperation(WorkflowMessage request) {
        // This runs outside the try, so anything it throws is turned into a nack by send in the
        // base dispatcher.
        Util.validateRequired(request, new String[]{
                "assetId", "catalogId", "originServer"
        });

        String catalogId = Util.getStringValueTrimmed(request, "catalogId");
        String assetId = Util.getStringValueTrimmed(request, "assetId");
        String originServer = Util.getStringValueTrimmed(request, "originServer");
        String type = Util.getStringValueTrimmed(request, "type");

        // An absent or empty type means every type is returned. Matching is exact, so "dash" or
        // "HLS" gets a nack before any service call.
        if (StringUtils.isNotEmpty(type) && !types.containsKey(type)) {
            String errorMessage = "Type supports only hls,hss,and cmaf";
            logger.error(errorMessage);
            return generateNackMessage(request, errorMessage);
        }

        try {
            ResponseEntity response = getMfvpPackagingClient().getCatalogOutputs(catalogId, assetId);
            // Any status other than 200 is read as an error body with a code and message.
            if (response.getStatusCode() != 200) {
                MFVPErrorResponse errRsp = JsonUtils.toObject(response.getBody(), MFVPErrorResponse.class);
                String errorMessage = "Error Code: " + errRsp.getCode() + " Error Message: " + errRsp.getMessage();
                logger.error(errorMessage);
                return generateNackMessage(request, errorMessage);
            } else {
                Map<String, Set<String>> playoutUrls = handlePlayoutUrls(response.getBody(), originServer);

                logger.info(String.format("Get playout urls: %s", playoutUrls));

                WorkflowMessage ackMsg = WorkflowMessageFactory.createAckMessage(request);
                // Example: with type "hls" and outputs of types hls and cmaf, hlsPlayoutUrlList
                // holds the hls URLs, while hssPlayoutUrlList and cmafPlayoutUrlList are empty
                // lists. Every known key is always present.
                types.forEach((key, value) -> {
                    List<String> urls = new ArrayList<>();
                    if (StringUtils.isEmpty(type) || key.equals(type)) {
                        // computeIfAbsent supplies an empty set when the service returned no
                        // output of that type, so the list is empty rather than null. Its order
                        // follows the HashSet and is not fixed.
                        urls = new ArrayList<>(playoutUrls.computeIfAbsent(key, k -> new HashSet<>()));
                    }
                    ackMsg.putValue(value, urls);
                });
                return ackMsg;
            }
        } catch (Exception e) {
            String errorMsg = String.format("Get asset(%s) playout URLs fail, error message: %s", assetId,
                    e.getMessage());
            logger.error(errorMsg, e);
            return generateNackMessage(request, errorMsg);
        }
    }

    /**
     * Parses the outputs from the MFVP service and groups the manifest URLs, prefixed with the origin server,
     * by output type.
     *
     * @param outputString the JSON list of asset outputs
     * @param originServer the prefix for each manifest URL
     * @return the playout URLs per output type
     */
    private Map<String, Set<String>> handlePlayoutUrls(String outputString,
                                                       String originServer) throws IOException {
        // A body that is not a JSON list of outputs throws IOException, which the caller turns
        // into a nack.
        List<MfvpAssetOutput> outputs = JsonUtils.jsonToList(outputString
                , new TypeReference<List<MfvpAssetOutput>>() {
                });
        Map<String, Set<String>> allPlayoutUrlMap = new HashMap<>();

        for (MfvpAssetOutput output : outputs) {
            String outputType = output.getType();
            // Outputs with types outside the known set are grouped here too, but the response loop
            // never reads them.
            Set<String> specifyUrls = allPlayoutUrlMap.computeIfAbsent(outputType, k -> new HashSet<>());
            for (MfvpAssetOutput.Manifest manifest : output.getManifests()) {
                specifyUrls.add(originServer.concat(manifest.getUrl()));
            }
        }
        return allPlayoutUrlMap;
    }
}
