/*
 * Holds a JSON request body that wraps a PutStreamingLocatorRequestProperties under "properties".
 * The convenience constructor builds the nested object from its three strings. NON_NULL means a
 * request created with the empty constructor serializes without a properties key at all.
 */
package com.sysavio.workflow.device.mkio.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Example:
 * {
 *   "properties": {
 *     "assetName": "MktTest3-output-4b16951b",
 *     "streamingPolicyName": "mkcs_policy1",
 *     "streamingLocatorId": "693e71c8-2cab-4e0c-adf4-aa0825cceac2"
 *   }
 * }
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PutStreamingLocatorRequest {

    private PutStreamingLocatorRequestProperties properties;

    public PutStreamingLocatorRequest() {

    }

    /**
     * The arguments are forwarded in the same order, and all are Strings, so swapping them still
     * compiles.
     */
    public PutStreamingLocatorRequest(String assetName, String streamingPolicyName, String streamingLocatorId) {
        this.properties = new PutStreamingLocatorRequestProperties(assetName, streamingPolicyName, streamingLocatorId);
    }

    /**
     * Stores the given object by reference without copying it.
     */
    public PutStreamingLocatorRequest(PutStreamingLocatorRequestProperties properties) {
        this.properties = properties;
    }

    public PutStreamingLocatorRequestProperties getProperties() {
        return properties;
    }

    public void setProperties(PutStreamingLocatorRequestProperties properties) {
        this.properties = properties;
    }

}
