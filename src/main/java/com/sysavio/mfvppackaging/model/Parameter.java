/*
 * Pairs a mapping key with a content identifier; the constructor sets both values together, and
 * each can later be replaced on its own through its setter.
 */
package com.sysavio.mfvppackaging.model;

public class Parameter {

    private String mappingKey;
    private String contentId;

    public Parameter(String mappingKey, String contentId) {
        this.mappingKey = mappingKey;
        this.contentId = contentId;
    }

    public String getMappingKey() {
        return mappingKey;
    }

    public void setMappingKey(String mappingKey) {
        this.mappingKey = mappingKey;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
