package com.sysavio.workflow.device.mkio.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * { "progress": 50, "error": { "code": "...", "message": "...", "category": "..." } }
 * A missing progress reads as 0; error is present only when the output failed.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetJobResponsePropertiesOutput {

    private int progress;
    private GetJobResponsePropertiesOutputError error;

    public GetJobResponsePropertiesOutput() {

    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public GetJobResponsePropertiesOutputError getError() {
        return error;
    }

    public void setError(GetJobResponsePropertiesOutputError error) {
        this.error = error;
    }
}
