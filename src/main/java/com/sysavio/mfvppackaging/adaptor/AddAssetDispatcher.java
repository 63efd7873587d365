/*
 * Handles an add-asset workflow request. It validates the required keys, builds an Asset from
 * trimmed request values and "key:value" parameter strings, and gets a client for the destination
 * endpoint. If the service already holds an asset with the same catalog and asset id, that asset
 * is removed first, then the new one is added. A 201 reply yields an ack with result true. Any
 * other status, or an exception during the client calls, yields a nack with result false.
 */
package com.sysavio.mfvppackaging.adaptor;

import com.mediakind.cms.device.utilities.URLUtil;
import com.mediakind.neptune.common.http.ResponseEntity;
import com.mediakind.neptune.common.log.TitleWoContextLogger;
import com.sysavio.mfvppackaging.client.MfvpPackagingClient;
import com.sysavio.mfvppackaging.model.AddAssetSuccResponse;
import com.sysavio.mfvppackaging.model.Asset;
import com.sysavio.mfvppackaging.model.MFVPErrorResponse;
import com.sysavio.mfvppackaging.model.Parameter;
import com.sysavio.mfvppackaging.utils.JsonUtils;
import com.sysavio.watchpoint.communication.Util;
import com.sysavio.workflow.adaptor.conf.IDispatcherConfiguration;
import com.sysavio.workflow.comm.IDestination;
import com.sysavio.workflow.message.WorkflowMessage;
import com.sysavio.workflow.message.WorkflowMessageFactory;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class AddAssetDispatcher extends AbstractMessageDispatcher {
    /**
     * Keys read from the incoming request message; only catalogId, assetId and accessUrl are
     * required.
     */
    public static final String ADD_ASSET_CATALOG_ID = "catalogId";
    public static final String ADD_ASSET_ASSET_ID = "assetId";
    public static final String ADD_ASSET_TYPE = "type";
    public static final String ADD_ASSET_ACCESS_URL = "accessUrl";
    public static final String ADD_ASSET_SOURCE_URL = "sourceUrl";
    public static final String ADD_ASSET_CONTENT_ID = "contentId";
    public static final String ADD_ASSET_NAME = "name";
    public static final String ADD_ASSET_PARAMETERS = "parameters";

    /**
     * Key written into both ack and nack replies to say whether the add succeeded.
     */
    public static final String ADD_ASSET_RESPONSE_RESULT = "result";
    public static final String DEAULT_TYPE = "vod";

    private static final Logger logger = new TitleWoContextLogger(Logger.getLogger(AddAssetDispatcher.class));

    public AddAssetDispatcher(IDispatcherConfiguration conf, IDestination destination) {
        super(conf, destination);
    }

    @Override
    protected WorkflowMessage performOperation(WorkflowMessage request) {
        // This runs outside the try below, so anything it throws reaches send in the base
        // dispatcher, whose nack carries no result key.
        Util.validateRequired(request, new String[]{ADD_ASSET_CATALOG_ID, ADD_ASSET_ASSET_ID,
                ADD_ASSET_ACCESS_URL
        });

        Asset asset = new Asset();
        String catalogId = Util.getStringValueTrimmed(request, ADD_ASSET_CATALOG_ID);
        String assetId = Util.getStringValueTrimmed(request, ADD_ASSET_ASSET_ID);
        // An absent or empty type falls back to "vod".
        String type = getType(request);
        String accessUrl = Util.getStringValueTrimmed(request, ADD_ASSET_ACCESS_URL);
        String sourceUrl = Util.getStringValueTrimmed(request, ADD_ASSET_SOURCE_URL);
        String contentId = Util.getStringValueTrimmed(request, ADD_ASSET_CONTENT_ID);
        String name = Util.getStringValueTrimmed(request, ADD_ASSET_NAME);
        List<String> parameters = (List<String>) request.getParameterValue(ADD_ASSET_PARAMETERS);

        asset.setId(assetId);
        asset.setType(type);
        asset.setAccessUrl(accessUrl);
        // the source URL is sent encoded
        asset.setSourceUrl(URLUtil.encodeURL(sourceUrl));
        asset.setContentId(contentId);
        asset.setName(name);

        // each parameter is given as "key:value"
        if (parameters != null) {
            for (String parameter : parameters) {
                // A well-formed entry such as "bitrate:high" splits into two parts and is added.
                // "a:b:c" gives three parts and "a:" gives one (split drops trailing empty
                // strings), so both are skipped without error.
                String[] params = parameter.split(":");
                if (params.length == 2 && StringUtils.isNotBlank(params[0]) && StringUtils.isNotBlank(params[1])) {
                    asset.addParameter(new Parameter(params[0], params[1]));
                }
            }
        }
        try {
            MfvpPackagingClient client = getMfvpPackagingClient();
            logger.info("mfvpAddAssetReq: " + asset.toString());
            // Only a 200 from the lookup counts as an existing asset; any other status goes
            // straight to the add. The removal's response is not inspected, and the add follows
            // either way.
            if (client.getAsset(catalogId, assetId).getStatusCode() == 200) {
                logger.info(String.format("Asset [%s] of catelog [%s] is existence. Remove it before adding.",
                        assetId, catalogId));
                client.removeAsset(catalogId, assetId);
            }
            return handleAddAssetResponse(request, client.addAsset(asset, catalogId));
        } catch (Exception e) {
            // The id comes from the built asset, so it is the trimmed request value.
            String errorMsg = "Add asset(" + asset.getId() + ") failure, error message: " + e.getMessage();
            logger.error(errorMsg);
            WorkflowMessage nackMsg = generateNackMessage(request, errorMsg);
            nackMsg.putValue(ADD_ASSET_RESPONSE_RESULT, false);
            return nackMsg;
        }
    }

    private String getType(WorkflowMessage request) {
        String typeStr = Util.getStringValueTrimmed(request, ADD_ASSET_TYPE);
        // Checking both null and empty means a missing key and an empty value both get the
        // default.
        if (typeStr == null || typeStr.isEmpty()) {
            return DEAULT_TYPE;
        }
        return typeStr;
    }

    private WorkflowMessage handleAddAssetResponse(WorkflowMessage workflowMessage, ResponseEntity response)
            throws IOException {
        logger.debug("Response: " + response.toString());
        // Only 201 counts as success; even a 200 is treated as an error, and its body is parsed as
        // an error response.
        if (response.getStatusCode() != 201) {
            // If the body is not error JSON, the IOException propagates to the catch in
            // performOperation, which still answers with a nack and result false.
            MFVPErrorResponse errRsp = JsonUtils.toObject(response.getBody(), MFVPErrorResponse.class);
            String errorMessage = "Error Code: " + errRsp.getCode() + " Error Message: " + errRsp.getMessage();
            logger.error(errorMessage);
            WorkflowMessage nackMsg = generateNackMessage(workflowMessage, errorMessage);
            nackMsg.putValue(ADD_ASSET_RESPONSE_RESULT, false);
            return nackMsg;
        } else {
            // The service's asset id is parsed only for the log line; the ack carries just the
            // result flag.
            AddAssetSuccResponse succRsp = JsonUtils.toObject(response.getBody(), AddAssetSuccResponse.class);
            logger.info("Add Asset Successfully.AssetId: " + succRsp.getId());
            WorkflowMessage ackMsg = WorkflowMessageFactory.createAckMessage(workflowMessage);
            ackMsg.putValue(ADD_ASSET_RESPONSE_RESULT, true);
            return ackMsg;
        }
    }
}
