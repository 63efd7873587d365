/*
 * Removes an asset from a catalog on request. After validating the catalog and asset ids, it calls
 * the client's remove and maps the reply. 204 or 404 becomes an ack with result true, and any
 * other status becomes a nack with the service's error code, message and result false. Exceptions
 * from building the client, the call, or parsing the error body also give a nack with result
 * false.
 */
package com.sysavio.mfvppackaging.adaptor;

import com.mediakind.neptune.common.http.ResponseEntity;
import com.mediakind.neptune.common.log.TitleWoContextLogger;
import com.sysavio.mfvppackaging.client.MfvpPackagingClient;
import com.sysavio.mfvppackaging.model.MFVPErrorResponse;
import com.sysavio.mfvppackaging.utils.JsonUtils;
import com.sysavio.watchpoint.communication.Util;
import com.sysavio.workflow.adaptor.conf.IDispatcherConfiguration;
import com.sysavio.workflow.comm.IDestination;
import com.sysavio.workflow.message.WorkflowMessage;
import com.sysavio.workflow.message.WorkflowMessageFactory;

import java.io.IOException;

import org.apache.log4j.Logger;

public class RemoveAssetDispatcher extends AbstractMessageDispatcher {
    public static final String REMOVE_ASSET_CATALOG_ID = "catalogId";
    public static final String REMOVE_ASSET_ASSET_ID = "assetId";
    /**
     * Key written into both ack and nack replies to say whether the removal succeeded.
     */
    public static final String REMOVE_ASSET_RESPONSE_RESULT = "result";

    private static final Logger logger = new TitleWoContextLogger(Logger.getLogger(RemoveAssetDispatcher.class));

    public RemoveAssetDispatcher(IDispatcherConfiguration conf, IDestination destination) {
        super(conf, destination);
    }

    @Override
    protected WorkflowMessage performOperation(WorkflowMessage request) {
        // Validation sits outside the try, so anything it throws is turned into a nack by send in
        // the base dispatcher, without the result key.
        Util.validateRequired(request, new String[]{REMOVE_ASSET_CATALOG_ID, REMOVE_ASSET_ASSET_ID});
        String catalogId = Util.getStringValueTrimmed(request, REMOVE_ASSET_CATALOG_ID);
        String assetId = Util.getStringValueTrimmed(request, REMOVE_ASSET_ASSET_ID);
        try {
            MfvpPackagingClient client = getMfvpPackagingClient();
            return handleRemoveAssetResponse(request, client.removeAsset(catalogId, assetId));
        } catch (Exception e) {
            String errorMsg = "Remove asset(" + assetId + ") failure, error message: " + e.getMessage();
            logger.error(errorMsg);
            WorkflowMessage nackMsg = generateNackMessage(request, errorMsg);
            nackMsg.putValue(REMOVE_ASSET_RESPONSE_RESULT, false);
            return nackMsg;
        }
    }

    private WorkflowMessage handleRemoveAssetResponse(WorkflowMessage workflowMessage, ResponseEntity response)
            throws IOException {
        logger.debug("Response: " + response.toString());
        // 404 (asset not found) is treated as a successful removal
        if (response.getStatusCode() != 204 &&
                response.getStatusCode() != 404) {
            // A body that cannot be parsed as an error response throws IOException, caught in
            // performOperation as a nack with result false.
            MFVPErrorResponse errRsp = JsonUtils.toObject(response.getBody(), MFVPErrorResponse.class);
            String errorMessage = String.format("Error Code: %s, Error Message: %s",
                    errRsp.getCode(), errRsp.getMessage());
            logger.error(errorMessage);
            WorkflowMessage nackMsg = generateNackMessage(workflowMessage, errorMessage);
            nackMsg.putValue(REMOVE_ASSET_RESPONSE_RESULT, false);
            return nackMsg;
        } else {
            // The logged id is the raw request value, not the trimmed one sent to the service.
            logger.info("Remove Asset Successfully.AssetId: " + workflowMessage.getParameterValue(REMOVE_ASSET_ASSET_ID));
            WorkflowMessage ackMsg = WorkflowMessageFactory.createAckMessage(workflowMessage);
            ackMsg.putValue(REMOVE_ASSET_RESPONSE_RESULT, true);
            return ackMsg;
        }
    }
}
