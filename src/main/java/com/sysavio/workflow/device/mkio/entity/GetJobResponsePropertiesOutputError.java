/*
 * Carries the error that a failed job output reports, as three plain strings. Unknown fields are
 * ignored when reading and null fields are omitted when writing. The no-argument constructor and
 * the setters let Jackson build it.
 */
package com.sysavio.workflow.device.mkio.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * "error": { "code": "ContentMalformed", "message": "...", "category": "Content" }
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetJobResponsePropertiesOutputError {

    private String code;
    private String message;
    private String category;

    public GetJobResponsePropertiesOutputError() {

    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
