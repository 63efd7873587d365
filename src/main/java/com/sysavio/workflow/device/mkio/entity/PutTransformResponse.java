/*
 * Reads the reply to creating or updating a transform and keeps only the id. The no-argument
 * constructor and the setter let Jackson fill it.
 */
package com.sysavio.workflow.device.mkio.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * {
 *   "name": "...",
 *   "id": "...",
 *   ...
 * }
 * Only the id is read.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PutTransformResponse {

    private String id;

    public PutTransformResponse() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
