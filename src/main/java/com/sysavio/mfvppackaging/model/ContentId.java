/*
 * Bean that holds an output key together with its content identifier.
 */
package com.sysavio.mfvppackaging.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON fields are skipped during Jackson deserialization instead of causing a failure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentId {

    private String outputKey;
    private String contentId;

    public String getOutputKey() {
        return outputKey;
    }

    public void setOutputKey(String outputKey) {
        this.outputKey = outputKey;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
