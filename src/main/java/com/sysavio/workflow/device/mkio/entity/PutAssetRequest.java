/*
 * Holds a JSON request body whose only member is a nested properties object, which is serialized
 * under the "properties" key. Each constructor except the empty one builds or takes a
 * PutAssetRequestProperties and stores it. Null fields are left out of the output, and unknown
 * keys are skipped when reading.
 */
package com.sysavio.workflow.device.mkio.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * {
 *   "properties": {
 *     "storageAccountName": "exampleAccount"
 *   }
 * }
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PutAssetRequest {

    private PutAssetRequestProperties properties;

    public PutAssetRequest() {

    }

    /**
     * Sets only the storage account and container, so the other properties stay null and are left
     * out of the JSON.
     */
    public PutAssetRequest(String storageAccountName, String container) {
        this.properties = new PutAssetRequestProperties(storageAccountName, container);
    }

    public PutAssetRequest(String storageAccountName, String description, String alternateId, String assetId,
            String encryptionScope, String storageEncryptionFormat, String containerDeletionPolicy, String container) {
        this.properties = new PutAssetRequestProperties(storageAccountName, description, alternateId, assetId,
                encryptionScope, storageEncryptionFormat, containerDeletionPolicy, container);
    }

    /**
     * Keeps the given reference, so later changes to that object show up when this request is
     * serialized.
     */
    public PutAssetRequest(PutAssetRequestProperties properties) {
        this.properties = properties;
    }

    public PutAssetRequestProperties getProperties() {
        return properties;
    }

    public void setProperties(PutAssetRequestProperties properties) {
        this.properties = properties;
    }
}
