/*
 * Sends JSON requests to the Mkio service to create or update assets, transforms, jobs and
 * streaming locators, to read a job, to test whether a transform exists and to check that the
 * service answers. Each request method fills a path template, appends it to connectionString and
 * sends through a new CommonHttpClient from getHttpClient. Before that, getHttpClient rewrites the
 * shared headers map with JSON content types and a token fetched from CredentialsManager. A status
 * outside 2xx becomes an IllegalStateException carrying the response body. Otherwise the body is
 * parsed by JsonUtil into the matching response entity, and an id, a name or the whole entity is
 * returned. setIsHeartBeat decides whether clients built afterwards get a retry policy.
 */
package com.sysavio.workflow.device.mkio.client;

import com.mediakind.cms.device.cache.credential.CredentialsManager;
import com.mediakind.cms.device.utilities.CommonHttpClientConstant;
import com.mediakind.neptune.common.http.CommonHttpClient;
import com.mediakind.neptune.common.http.ResponseEntity;

import com.mediakind.neptune.common.http.retry.SimpleRetryPolicy;
import com.mediakind.neptune.common.http.util.HttpMethod;
import com.mediakind.neptune.common.log.TitleWoContextLogger;
import com.sysavio.workflow.device.mkio.entity.GetJobResponse;
import com.sysavio.workflow.device.mkio.entity.PutAssetRequest;
import com.sysavio.workflow.device.mkio.entity.PutAssetResponse;
import com.sysavio.workflow.device.mkio.entity.PutJobRequest;
import com.sysavio.workflow.device.mkio.entity.PutJobResponse;
import com.sysavio.workflow.device.mkio.entity.PutStreamingLocatorRequest;
import com.sysavio.workflow.device.mkio.entity.PutStreamingLocatorResponse;
import com.sysavio.workflow.device.mkio.entity.PutTransformRequest;
import com.sysavio.workflow.device.mkio.entity.PutTransformResponse;
import com.sysavio.workflow.device.mkio.utility.JsonUtil;
import com.sysavio.workflow.device.mkio.utility.MkioProperties;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This is the mkio microservice http client, it will send http request with parameters to mkio microservice
 * 
 */
public class MkioHttpClient {

	private static final Logger logger = new TitleWoContextLogger(Logger.getLogger(MkioHttpClient.class));

	/**
	 * Used when the constructor gets a null or empty name. It then keys both the property lookups
	 * and the credential lookup.
	 */
	private static final String DEFAULT_RESOURCE_NAME = "prepack-mkio"; //default resource name
	private static final String TOKEN_HEADER_KEY = "x-mkio-token";
	/**
	 * Passed with resourceName to CredentialsManager to fetch the value sent under
	 * TOKEN_HEADER_KEY.
	 */
	private static final String MKIO_TOKEN_SECRET_KEY = ".token";

	public static final String JOBID = "JobId";
	public static final String STATUS = "Status";
	public static final String RESULT = "Result";
	public static final String PERCENT = "percent";
	public static final String COMPLETION = "Completion";
	public static final String PROJECTNAME = "ProjectName";
	public static final String ASSETNAME = "AssetName";
	public static final String CONTAINERNAME = "ContainerName";
    public static final String STORAGEACCOUNTNAME = "StorageAccountName";
    public static final String PRESETID = "presetId";
    public static final String INPUTFILENAME = "inputFilename";
    public static final String LOCATORNAME = "LocatorName";
    public static final String STREAMINGPOLICYNAME = "StreamingPolicyName";
    public static final String STREAMINGLOCATORID = "StreamingLocatorId";

	/**
	 * Each template is filled by String.format in argument order. For example, PATH_JOB with "p",
	 * "t", "j" gives "/api/ams/p/transforms/t/jobs/j". Names are inserted as given, with no
	 * encoding.
	 */
	private static final String PATH_ASSET = "/api/ams/%s/assets/%s"; 
    private static final String PATH_TRANSFORM = "/api/ams/%s/transforms/%s";
    private static final String PATH_JOB = "/api/ams/%s/transforms/%s/jobs/%s";
    private static final String PATH_STREAMING_LOCATOR = "/api/ams/%s/streamingLocators/%s";
    
	/**
	 * Paths are joined by plain concat, so this value is used exactly as given and the templates
	 * supply the leading slash.
	 */
	private String connectionString; //base url of the mkio service
	private String resourceName;

	/**
	 * When true, getHttpClient builds clients without a retry policy.
	 */
	private boolean isHeartBeat = false;
    /**
     * Shared by every request from this instance and refilled by getHttpClient before each send.
     * Each call overwrites the same three keys, so the token is fetched afresh per request.
     */
    private Map<String,String> headers = new HashMap<>();
	
	public MkioHttpClient(String resourceName, String connectionString) {
		logger.debug(String.format("resource name: %s, connection string: %s", resourceName, connectionString));
		this.resourceName = StringUtils.isEmpty(resourceName) ? DEFAULT_RESOURCE_NAME : resourceName; 
		this.connectionString = connectionString;
	}

	/**
	 * for the heartbeat check
	 * @param isHeartBeat
	 */
	public void setIsHeartBeat(Boolean isHeartBeat) {
		// The Boolean is unboxed on assignment, so passing null throws NullPointerException.
		this.isHeartBeat = isHeartBeat;
	} 

	/**
	 *	Create or update an asset
	 *  PUT ams/{projectName}/assets/{assetName}
	 *  return assetId
	 */
	public String createOrUpdateAsset(String projectName, String assetName, String storageAccountName, String containerName) throws IOException {
	    String url = String.format(PATH_ASSET, projectName, assetName);
		logger.info("createOrUpdateAsset() with " + url);

        String bodyJson = JsonUtil.objectToJson(new PutAssetRequest(storageAccountName, containerName));
        logger.debug("The CreateOrUpdateAsset request body : " + bodyJson);

        // getHttpClient() is evaluated before the headers argument, so the map already holds the
        // fresh token when it is passed. Any 2xx status, including 204, passes the check below.
        ResponseEntity responseEntity = getHttpClient().sendHttpRequest(connectionString.concat(url), bodyJson, HttpMethod.PUT, headers);
        if(!isSucessfulResponse(responseEntity)) {
            String errorMsg = String.format("Error occur in CreateOrUpdateAsset. error message: %s", getBody(responseEntity));
            logger.error(errorMsg);
            throw new IllegalStateException(errorMsg);
        }
        PutAssetResponse response = JsonUtil.jsonToObject(getBody(responseEntity), PutAssetResponse.class);
        // Returns the id field of the parsed asset response.
        return response.getId();
	}	

	/**
	 * Create or update a transformation
	 * PUT ams/{projectname}/transforms/{transformName}
	 * 
	 */
	public String createOrUpdateTransform(String projectName, String transformName) throws IOException {
	    String url = String.format(PATH_TRANSFORM, projectName, transformName);
		logger.info("createOrUpdateTransform() with " + url);

        // The request body carries only the transform name, which is also used in the path.
        String bodyJson = JsonUtil.objectToJson(new PutTransformRequest(transformName));
        logger.debug("The createOrUpdateTransform request body : " + bodyJson);
        ResponseEntity responseEntity = getHttpClient().sendHttpRequest(connectionString.concat(url), bodyJson, HttpMethod.PUT, headers);
        if(!isSucessfulResponse(responseEntity)){
            String errorMsg = String.format("Error occur in CreateTransformRequest. error message: %s", getBody(responseEntity));
            logger.error(errorMsg);
            throw new IllegalStateException(errorMsg);
        }
        PutTransformResponse response = JsonUtil.jsonToObject(getBody(responseEntity), PutTransformResponse.class);
        return response.getId();
	}

	/**
	 * create job request
	 * PUT ams/{projectName}/transforms/{transformName}/jobs/{jobName}
	 */
	public String createJob(String projectName, String transformName, String jobName, String assetName, String inputFile) throws IOException{
	    String url = String.format(PATH_JOB, projectName, transformName, jobName);
		logger.info("createJob() with " + url);

		// The job body names the asset and the input file, while the path carries the project,
		// transform and job names.
		String bodyJson = JsonUtil.objectToJson(new PutJobRequest(assetName, inputFile));
        logger.debug("The createJob request body : " + bodyJson);
        ResponseEntity responseEntity = getHttpClient().sendHttpRequest(connectionString.concat(url), bodyJson, HttpMethod.PUT, headers);
        if(!isSucessfulResponse(responseEntity)){
            String errorMsg = String.format("Error occur in createJob. error message: %s", getBody(responseEntity));
            logger.error(errorMsg);
            throw new IllegalStateException(errorMsg);
        }
	    
	    PutJobResponse response = JsonUtil.jsonToObject(getBody(responseEntity), PutJobResponse.class);
	    // Returns the name from the job response, not an id as the asset and transform calls do.
	    return response.getName();
	}

	/**
	 * get job's state
	 * GET ams/{projectname}/transforms/{transformName}/jobs/{jobName}
	 */
	public GetJobResponse getJob(String projectName, String transformName, String jobName) throws IOException {
		String url = String.format(PATH_JOB, projectName, transformName, jobName);
		logger.info("getJob() with " + url);

		// A GET with a null body; the same headers, including the token, are still sent.
		ResponseEntity responseEntity = getHttpClient().sendHttpRequest(connectionString.concat(url), null, HttpMethod.GET, headers);
		if(!isSucessfulResponse(responseEntity)) {
            String errorMsg = String.format("Error occur in getJobState. error message: %s", getBody(responseEntity));
            logger.error(errorMsg);
            throw new IllegalStateException(errorMsg);
		}
		// The whole parsed entity is returned so callers can read the job state themselves.
		return JsonUtil.jsonToObject(getBody(responseEntity), GetJobResponse.class);
	}

    // send a request to Mkio, check if it's alive
    // If it is not alive, an IllegalStateException will be thrown
    public void isAlive() {
        logger.debug("EOD heartbeat string: " + connectionString);
        // The request goes to the base connectionString with no path. A client built while
        // isHeartBeat is true has no retry policy set.
        int statusCode = getHttpClient().sendHttpRequest(connectionString, null, HttpMethod.GET, headers).getStatusCode();
        // Integer division keeps the hundreds digit, so 200 and 302 pass while 404 or 500 throws.
        // This accepts more than isSucessfulResponse, which allows only 2xx.
        if ( (2 != statusCode / 100) && (3 != statusCode / 100) )
            throw new IllegalStateException("Checking heartbeat, received invalid status code from Mkio: " + statusCode);
    }

	//StreamingLocator
    //PUT ams/{projectName}/streamingLocators/{locatorName}
    public String createStreamingLocator(String projectName, String locatorName, String assetName, String streamingPolicyName, String streamingLocatorId) throws IOException {
        String url = String.format(PATH_STREAMING_LOCATOR, projectName, locatorName);
        logger.info("createStreamingLocator() with " + url);

        String bodyJson = JsonUtil.objectToJson(new PutStreamingLocatorRequest(assetName, streamingPolicyName, streamingLocatorId));
        logger.debug("The createStreamingLocator request body : " + bodyJson);
        // Same flow as the other PUT calls: the token is refreshed, any non-2xx status throws, and
        // the id is parsed from the body.
        ResponseEntity responseEntity = getHttpClient().sendHttpRequest(connectionString.concat(url), bodyJson, HttpMethod.PUT, headers);

        if (!isSucessfulResponse(responseEntity)) {
            String errorMsg = String.format("Error occur in createStreamingLocator. error message: %s", getBody(responseEntity));
            logger.error(errorMsg);
            throw new IllegalStateException(errorMsg);
        }
        PutStreamingLocatorResponse response = JsonUtil.jsonToObject(getBody(responseEntity), PutStreamingLocatorResponse.class);
        return response.getId();
    }

    public boolean isTransformExists(String projectName, String transformName) throws IOException {
        String url = String.format(PATH_TRANSFORM, projectName, transformName);
        logger.info("isTransformExists() with " + url);

        ResponseEntity responseEntity = getHttpClient().sendHttpRequest(connectionString.concat(url), null, HttpMethod.GET, headers);
        // 404 is checked before the generic success test, because otherwise a missing transform
        // would raise an exception instead of returning false.
        if (Response.Status.NOT_FOUND.getStatusCode() == responseEntity.getStatusCode()) {
            return false;
        }

        if(!isSucessfulResponse(responseEntity)){
            String errorMsg = String.format("Error occur in isTransformExists, error message: %s", getBody(responseEntity));
            logger.error(errorMsg);
            throw new IllegalStateException(errorMsg);
        }

        // Any 2xx status counts as existing, and the body is not read.
        return true;
    }

	/**
	 *  construct CommonHttpClient which contains different retry related policies
	 */
	private CommonHttpClient getHttpClient() {
	    String token = CredentialsManager.getCredentialValue(resourceName, MKIO_TOKEN_SECRET_KEY);
	    // The token itself is never logged, only whether it is empty.
	    logger.debug(String.format("MkioHttpClient gets the token: %s", StringUtils.isEmpty(token) ? "<empty>" : "******"));

	    headers.put("Content-Type", "application/json");
	    headers.put("Accept", "application/json");
	    headers.put(TOKEN_HEADER_KEY, token);
	    
		CommonHttpClient.CommonHttpClientBuilder clientBuilder = new CommonHttpClient.CommonHttpClientBuilder();
		
		// Heartbeat clients skip the retry policy, so a failing check surfaces on the first
		// attempt.
		if (! isHeartBeat) {
            // Both values come from per-resource properties with library defaults. The interval is
            // configured in seconds and multiplied by 1000, so a setting of 5 is passed as 5000.
            clientBuilder.retryPolicy(new SimpleRetryPolicy(
                    MkioProperties.getIntegerPropertyWithDefaultValue(this.resourceName,
                            "client.retry.max",
                            CommonHttpClientConstant.DEFAULT_RETRY_MAX),
                    MkioProperties.getIntegerPropertyWithDefaultValue(this.resourceName,
                            "client.retry.interval.seconds",
                            CommonHttpClientConstant.DEFAULT_RETRY_INTERVAL_SECONDS) * 1000));
        }
		// A new client is built on every call, so property or heartbeat changes take effect on the
		// next request.
		return clientBuilder.build();
	}
	
    private static boolean isSucessfulResponse(ResponseEntity response) {
        // Only the hundreds digit is compared: 204 / 100 is 2, so it is true, while 302 / 100 is
        // 3, so it is false.
        return 2 == (response.getStatusCode() / 100);
    }
    
	private static String getBody(ResponseEntity response) {
		// A 204 response yields an empty string instead of the stored body, so error messages and
		// JSON parsing receive "" in that case.
		if (response.getStatusCode() != Response.Status.NO_CONTENT.getStatusCode())
			return response.getBody();
		else return "";
	}
}
