/*
 * Parses a job status reply and classifies it by the state string inside properties. All four
 * predicates go through hasState, which compares exact, case-sensitive strings. A state outside
 * the listed ones, such as "finished" in lowercase, makes every predicate return false.
 */
package com.sysavio.workflow.device.mkio.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * {
 *   "name": "job-1",
 *   "properties": {
 *     "state": "Processing",
 *     "outputs": [ { "progress": 50, "error": { "code": "...", "message": "...", "category": "..." } } ]
 *   }
 * }
 * Without properties the job is in none of the states below.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetJobResponse {

    private String name;
    private GetJobResponseProperties properties;

    public GetJobResponse() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GetJobResponseProperties getProperties() {
        return properties;
    }

    public void setProperties(GetJobResponseProperties properties) {
        this.properties = properties;
    }

    public boolean isRunning() {
        // Canceling still counts as running. Only the final Canceled state makes isCanceled true.
        return hasState("Queued", "Scheduled", "Processing", "Canceling");
    }

    public boolean isSuccess() {
        return hasState("Finished");
    }

    public boolean isCanceled() {
        return hasState("Canceled");
    }

    public boolean isBadState() {
        return hasState("Error");
    }

    /**
     * Checks each candidate in turn and stops at the first match. The literal is on the left of
     * equals, so a null state returns false instead of throwing.
     */
    private boolean hasState(String... states) {
        if (properties == null) {
            return false;
        }
        for (String state : states) {
            if (state.equals(properties.getState())) {
                return true;
            }
        }
        return false;
    }
}
