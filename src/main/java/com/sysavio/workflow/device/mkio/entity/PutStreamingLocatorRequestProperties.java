/*
 * Holds the three strings nested under "properties" in PutStreamingLocatorRequest: asset name,
 * streaming policy name and locator id. Jackson maps each one through its getter and setter. Null
 * values are left out of the JSON and unknown keys are ignored when reading.
 */
package com.sysavio.workflow.device.mkio.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PutStreamingLocatorRequestProperties {

    private String assetName;
    private String streamingPolicyName;
    private String streamingLocatorId;

    public PutStreamingLocatorRequestProperties() {
        
    }
    
    /**
     * All three parameters are Strings, so a wrong argument order puts values under the wrong keys
     * without any compile error.
     */
    public PutStreamingLocatorRequestProperties(String assetName, String streamingPolicyName, String streamingLocatorId) {
        this.assetName = assetName;
        this.streamingPolicyName = streamingPolicyName;
        this.streamingLocatorId = streamingLocatorId;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getStreamingPolicyName() {
        return streamingPolicyName;
    }

    public void setStreamingPolicyName(String streamingPolicyName) {
        this.streamingPolicyName = streamingPolicyName;
    }

    public String getStreamingLocatorId() {
        return streamingLocatorId;
    }

    public void setStreamingLocatorId(String streamingLocatorId) {
        this.streamingLocatorId = streamingLocatorId;
    }
}
