/*
 * Builds blob paths that carry a SAS token for the Azure blob client. The constructor resolves the
 * resource name, reads that resource's retry settings into ClientRetryOptions and creates one
 * AzureBlobClient with them. getFileWithSAS then asks that client for a token with a configured
 * expiry in days and appends it to the path as a query string. Every setting is looked up under
 * the instance's resource name, so instances built for different names can retry and expire
 * differently.
 */
package com.sysavio.workflow.device.mkio.client;

import com.mediakind.neptune.cloudstorage.client.azure.AzureBlobClient;
import com.mediakind.neptune.cloudstorage.client.retry.ClientRetryOptions;
import com.mediakind.neptune.cloudstorage.client.retry.RetryPolicy;
import com.mediakind.neptune.common.log.TitleWoContextLogger;
import com.sysavio.workflow.device.mkio.utility.MkioProperties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MkioAzureClient {
    private static final Logger logger = new TitleWoContextLogger(Logger.getLogger(MkioAzureClient.class)); 

    /**
     * This is the only policy name that is matched; any other value, or a missing one, selects
     * RetryPolicy.FIXED.
     */
    private static final String DEFAULT_RETRY_POLICYTYPE = "EXPONENTIAL";
    private static final int DEFAULT_RETRY_MAXTRIES = 4;
    private static final int DEFAULT_RETRYDELAY_MILLISECONDS =  4;
    private static final int DEFAULT_MAX_RETRY_DELAY_MILLISECONDS =  120; //default the max retry time is 120ms
    private static final int DEFAULT_SAS_EXPIRY_OFFSET_IN_DAYS = 1; //default sas expiry offset time is one day

    private String resourceName;
    private AzureBlobClient azureBlobClient;
    private ClientRetryOptions clientRetryOptions;
    
    public MkioAzureClient(String resourceName) {
        logger.debug(String.format("resource name: %s", resourceName));
        // Null or empty names fall back to the configured default. This must be assigned before
        // getClientRetryOptions runs, because every property lookup there reads this.resourceName.
        this.resourceName = StringUtils.isEmpty(resourceName) ? MkioProperties.getDefaultResourceName() : resourceName; 
        this.clientRetryOptions = getClientRetryOptions();
        this.azureBlobClient = new AzureBlobClient(clientRetryOptions);
    }

    private ClientRetryOptions getClientRetryOptions(){
        String policyType = MkioProperties.getStringProperty(this.resourceName, "azure.retry.policyType");
        // The match ignores case, so "exponential" gives EXPONENTIAL, while "linear" or an unset
        // property gives FIXED.
        RetryPolicy retryPolicy = (StringUtils.isNotEmpty(policyType) && policyType.equalsIgnoreCase(DEFAULT_RETRY_POLICYTYPE)) ?  RetryPolicy.EXPONENTIAL : RetryPolicy.FIXED;
        int maxRetries =  MkioProperties.getIntegerPropertyWithDefaultValue(this.resourceName, "azure.retry.maxTries", DEFAULT_RETRY_MAXTRIES);
        int retryDelay = MkioProperties.getIntegerPropertyWithDefaultValue(this.resourceName, "azure.retry.retryDelayInMs", DEFAULT_RETRYDELAY_MILLISECONDS);
        int maxRetryDelay = MkioProperties.getIntegerPropertyWithDefaultValue(this.resourceName, "azure.retry.maxRetryDelayInMs", DEFAULT_MAX_RETRY_DELAY_MILLISECONDS);
        // The int delays are widened to Long for ClientRetryOptions; maxRetries is passed as read,
        // defaulting to 4.
        return new ClientRetryOptions(retryPolicy, maxRetries, Long.valueOf(retryDelay), Long.valueOf(maxRetryDelay));
    }

    public String getFileWithSAS(String filePath) {
        // The expiry is read again on each call, so a changed property applies to the next token
        // without rebuilding the client.
        int tokenExpiryInDays = MkioProperties.getIntegerPropertyWithDefaultValue(this.resourceName, "sas.expiry.offset.days", DEFAULT_SAS_EXPIRY_OFFSET_IN_DAYS);
        String sasToken = azureBlobClient.generateSASToken(filePath, tokenExpiryInDays);
        logger.debug(String.format("sas token is generated for: %s", filePath));

		// For a path "container/movie.mp4" and token T the result is "container/movie.mp4?T".
		String filePathWithSAS = String.format("%s?%s", filePath, sasToken);
		logger.debug("filePath with sas token is built");
		return filePathWithSAS;
    }    
}
