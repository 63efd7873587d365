/*
 * Reads the reply to creating a job and keeps only the name. The no-argument constructor and the
 * setter let Jackson fill it; every other field is ignored.
 */
package com.sysavio.workflow.device.mkio.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * {
 *   "name": "job-1",
 *   ...
 * }
 * Only the name is read.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PutJobResponse {

    private String name;

    public PutJobResponse() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
