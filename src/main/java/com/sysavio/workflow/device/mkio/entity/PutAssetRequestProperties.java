/*
 * Holds the flat string fields nested under "properties" in PutAssetRequest, and Jackson reads and
 * writes them through the getters and setters. Because of NON_NULL, only the fields that were set
 * appear in the JSON, so the two-argument constructor gives a body with just storageAccountName
 * and container. Unknown incoming keys are ignored rather than causing a failure.
 */
package com.sysavio.workflow.device.mkio.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PutAssetRequestProperties {

    /**
     * Each field's JSON key comes from its getter and setter name, so renaming an accessor changes
     * the key sent on the wire.
     */
    private String storageAccountName;
    private String description;
    private String alternateId;
    private String assetId;
    private String encryptionScope;
    private String storageEncryptionFormat;
    private String containerDeletionPolicy;
    private String container;

    public PutAssetRequestProperties() {

    }

    /**
     * Minimal form: every other field stays null and is therefore absent from the serialized body.
     */
    public PutAssetRequestProperties(String storageAccountName,
                                     String container) {
        this.storageAccountName = storageAccountName;
        this.container = container;
    }

    /**
     * All eight parameters are Strings, so passing them in the wrong order still compiles and
     * silently puts values under the wrong JSON keys. The order must match the PutAssetRequest
     * constructor that forwards to this one.
     */
    public PutAssetRequestProperties(String storageAccountName,
            String description, String alternateId, String assetId,
            String encryptionScope, String storageEncryptionFormat,
            String containerDeletionPolicy, String container) {
        this.storageAccountName = storageAccountName;
        this.description = description;
        this.alternateId = alternateId;
        this.assetId = assetId;
        this.encryptionScope = encryptionScope;
        this.storageEncryptionFormat = storageEncryptionFormat;
        this.containerDeletionPolicy = containerDeletionPolicy;
        this.container = container;
    }

    public String getStorageAccountName() {
        return storageAccountName;
    }

    public void setStorageAccountName(String storageAccountName) {
        this.storageAccountName = storageAccountName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAlternateId() {
        return alternateId;
    }

    public void setAlternateId(String alternateId) {
        this.alternateId = alternateId;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getEncryptionScope() {
        return encryptionScope;
    }

    public void setEncryptionScope(String encryptionScope) {
        this.encryptionScope = encryptionScope;
    }

    public String getStorageEncryptionFormat() {
        return storageEncryptionFormat;
    }

    public void setStorageEncryptionFormat(String storageEncryptionFormat) {
        this.storageEncryptionFormat = storageEncryptionFormat;
    }

    public String getContainerDeletionPolicy() {
        return containerDeletionPolicy;
    }

    public void setContainerDeletionPolicy(String containerDeletionPolicy) {
        this.containerDeletionPolicy = containerDeletionPolicy;
    }

    public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }
}
