/*
 * Holds a job's state and its per-output entries. GetJobResponse reads the state for its
 * predicates, while each output carries progress and any error. Fields missing from the reply stay
 * null, and NON_NULL leaves them out if the object is written back.
 */
package com.sysavio.workflow.device.mkio.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;

/**
 * "properties": {
 *   "state": "Processing",
 *   "outputs": [ { "progress": 50 } ]
 * }
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetJobResponseProperties {

    private String state;
    private ArrayList<GetJobResponsePropertiesOutput> outputs;

    public GetJobResponseProperties() {

    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ArrayList<GetJobResponsePropertiesOutput> getOutputs() {
        return outputs;
    }

    public void setOutputs(ArrayList<GetJobResponsePropertiesOutput> outputs) {
        this.outputs = outputs;
    }
}
