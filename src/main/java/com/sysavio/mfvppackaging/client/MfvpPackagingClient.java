/*
 * Wraps calls to a remote packaging orchestrator: each public operation builds a URL by appending
 * a formatted path from MfvpPackagingApi to the configured endpoint, then hands it with a shared
 * header map to an HttpClientWithRetry. That wrapper receives this object through the
 * IHttpRequestClient interface, whose overridden methods supply the token URL and the HTTP
 * clients. The heartbeat flag should be set before requests are made, because it decides whether
 * those clients get a retry policy. An https endpoint switches requests to bearer tokens.
 */
package com.sysavio.mfvppackaging.client;

import com.mediakind.cms.device.client.HttpClientWithRetry;
import com.mediakind.cms.device.client.IHttpRequestClient;
import com.mediakind.cms.device.utilities.CommonHttpClientConstant;
import com.mediakind.neptune.common.http.AuthorizationMethod;
import com.mediakind.neptune.common.http.CommonHttpClient;
import com.mediakind.neptune.common.http.ResponseEntity;

import com.mediakind.neptune.common.http.retry.SimpleRetryPolicy;
import com.mediakind.neptune.common.http.util.HttpMethod;
import com.mediakind.neptune.common.log.TitleWoContextLogger;
import com.sysavio.mfvppackaging.model.Asset;
import com.sysavio.mfvppackaging.utils.JsonUtils;
import com.sysavio.mfvppackaging.utils.MfvpPackagingProperties;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class MfvpPackagingClient implements IHttpRequestClient {

    private static final Logger logger = new TitleWoContextLogger(Logger.getLogger(MfvpPackagingClient.class));

    /**
     * Base URL that every request path is appended to; checkAlive requests it unchanged.
     */
    private String mkpEndpoint;
    private String resourceName;
    /**
     * When true, the token and request clients are built with no retry policy.
     */
    private boolean isHeartBeat = false;
    private static final String DEFAULT_RESOURCE_NAME = "MFVP Packaging";

    /**
     * One map shared by all requests; setRequestHeaders fills it, so entries added there stay for
     * the lifetime of this client.
     */
    private HashMap<String, String> headers =  new HashMap<>();
    private final HttpClientWithRetry httpClientWithRetry;


    public MfvpPackagingClient(String mkpEndpoint, String resourceName) {

        logger.debug(String.format("resource name: %s, connection string: %s", resourceName, mkpEndpoint));
        this.mkpEndpoint = mkpEndpoint;
        this.resourceName = resourceName;
        // The wrapper gets this object as its IHttpRequestClient, so token and client creation go
        // through the methods below.
        this.httpClientWithRetry = new HttpClientWithRetry(this);
    }

    public void setIsHeartBeat(Boolean isHeartBeat) {
        this.isHeartBeat = isHeartBeat;
    }

    public String getResourceName() {
        return resourceName;
    }

    @Override
    public String getTokenUrl() {
        return mkpEndpoint.concat(MfvpPackagingApi.GET_TOKEN);
    }

    @Override
    public CommonHttpClient getTokenHttpClient() {
        // Token requests themselves carry no authorization.
        CommonHttpClient.CommonHttpClientBuilder commonHttpClientBuilder = new CommonHttpClient.CommonHttpClientBuilder().
                authorizationMethod(AuthorizationMethod.NO_AUTHORIZATION);
        if (!this.isHeartBeat) {
            // Uses the library defaults rather than per-resource properties; the interval is
            // converted from seconds to milliseconds.
            commonHttpClientBuilder.retryPolicy(new SimpleRetryPolicy(CommonHttpClientConstant.DEFAULT_RETRY_MAX, CommonHttpClientConstant.DEFAULT_RETRY_INTERVAL_SECONDS * 1000));
        }
        return commonHttpClientBuilder.build();
    }

    @Override
    public CommonHttpClient getHttpClient() {
        CommonHttpClient.CommonHttpClientBuilder clientBuilder = new CommonHttpClient.CommonHttpClientBuilder();
        if (!this.isHeartBeat) {
            // Retry limits come from the resource's properties and fall back to library defaults
            // when missing or non-numeric; for example, an interval of 5 seconds becomes 5000 ms.
            clientBuilder.retryPolicy(new SimpleRetryPolicy(
                    MfvpPackagingProperties.getIntegerPropertyWithDefaultValue(resourceName,
                            MfvpPackagingProperties.CLIENT_RETRY_MAX, CommonHttpClientConstant.DEFAULT_RETRY_MAX),
                    MfvpPackagingProperties.getIntegerPropertyWithDefaultValue(resourceName,
                            MfvpPackagingProperties.CLIENT_RETRY_INTERVAL_SECONDS,
                            CommonHttpClientConstant.DEFAULT_RETRY_INTERVAL_SECONDS) * 1000));
        }

        // Only endpoints whose text starts with lowercase https get a bearer token; an http
        // endpoint, or a null one, sends requests without authorization.
        if (StringUtils.startsWith(this.mkpEndpoint, "https")) {
            // A null or empty resource name fetches the token under the default name.
            clientBuilder.authorizationMethod(AuthorizationMethod.BEARER)
                    .accessToken(httpClientWithRetry.getToken(StringUtils.isEmpty(resourceName) ? DEFAULT_RESOURCE_NAME : resourceName));
        } else {
            clientBuilder.authorizationMethod(AuthorizationMethod.NO_AUTHORIZATION);
        }
        // Headers are filled here, as a side effect of building the client, not in the request
        // methods.
        setRequestHeaders();
        return clientBuilder.build();
    }

    private void setRequestHeaders() {
        // putIfAbsent keeps any value already in the map, so repeated calls leave existing entries
        // alone.
        headers.putIfAbsent("Content-Type",  "application/json");
        headers.putIfAbsent("Accept",  "application/json");
        logger.debug("Request Headers :"+headers);
    }

    /**
     * Add Asset to MFVP.
     * @param asset the MFVP asset input
     * @param catalogId target catalog
     * @return ResponseEntity which carries status and entity
     */
    public ResponseEntity addAsset(Asset asset, String catalogId) throws MfvpPackagingException {
        // Any failure, including JSON serialization, is rethrown as MfvpPackagingException with a
        // prefixed message; the other request methods let exceptions pass unwrapped.
        try {
            String requestAddAsset = mkpEndpoint.concat(String.format(MfvpPackagingApi.ADD_ASSET, catalogId));
            String assetJson = JsonUtils.toJsonString(asset);

            logger.debug("request AddAsset: " + requestAddAsset);
            logger.debug("Add asset body: " + assetJson);

            return this.httpClientWithRetry.retryHttpRequest(requestAddAsset, assetJson, HttpMethod.POST, headers);
        } catch (Exception e) {
            String errorMsg = "MFVP Packaging error: " + e.getMessage();
            logger.error(errorMsg);
            throw new MfvpPackagingException(errorMsg, e);
        }
    }

    /**
     * Get MFVP Asset.
     * @param catalogId
     * @param assetId
     * @return ResponseEntity which carries status and entity
     */
    public ResponseEntity getAsset(String catalogId, String assetId) {
        String request = this.mkpEndpoint.concat(String.format(MfvpPackagingApi.GET_ASSET, catalogId, assetId));

        logger.debug("request GetAsset: " + request);

        return this.httpClientWithRetry.retryHttpRequest(request, "", HttpMethod.GET, headers);
    }

    /**
     * Remove JSON Asset on the OTT Orchestrator.
     * @param catalogId
     * @param assetId
     * @return ResponseEntity which carries status and entity
     */
    public ResponseEntity removeAsset(String catalogId, String assetId) {
        // Deletion uses the same single-asset path as getAsset and differs only in the DELETE
        // method.
        String request = this.mkpEndpoint.concat(String.format(MfvpPackagingApi.GET_ASSET, catalogId, assetId));

        logger.debug("request RemoveAsset: " + request);

        return this.httpClientWithRetry.retryHttpRequest(request, "", HttpMethod.DELETE, headers);
    }

    /**
     * Get Catalog Outputs.
     * @param catalogId
     * @param assetId
     * @return ResponseEntity which carries status and entity
     */
    public ResponseEntity getCatalogOutputs(String catalogId, String assetId) {
        String request = this.mkpEndpoint.concat(String.format(MfvpPackagingApi.GET_ASSET_OUTPUTS, catalogId, assetId));

        logger.debug("request getCatalogOutputs: " + request);

        return this.httpClientWithRetry.retryHttpRequest(request, "", HttpMethod.GET, headers);
    }

    public boolean checkAlive() {
        logger.debug(String.format("Mfvp heartbeat string: %s", this.mkpEndpoint));
        // The heartbeat requests the bare endpoint with no path appended.
        ResponseEntity responseEntity = this.httpClientWithRetry.retryHttpRequest(mkpEndpoint, "", HttpMethod.GET, headers);
        return isSuccessResponse(responseEntity.getStatusCode());
    }

    private static boolean isSuccessResponse(int statusCode) {
        // Integer division keeps the hundreds digit: 204 gives 2 and passes, while 302 gives 3 and
        // fails.
        return 2 == (statusCode / 100);
    }
}
