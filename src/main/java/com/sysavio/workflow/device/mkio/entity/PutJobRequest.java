/*
 * Builds the body for creating a job from one HTTP input file and one output asset name. The
 * two-argument constructor assembles nested LinkedHashMaps, so keys serialize in insertion order:
 * @odata.type before files, and input before outputs.
 */
package com.sysavio.workflow.device.mkio.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * {
 *   "properties": {
 *     "input": {
 *       "@odata.type": "#Microsoft.Media.JobInputHttp",
 *       "files": ["https://account.blob.core.windows.net/container/in.mp4?sv=..."]
 *     },
 *     "outputs": [
 *       {
 *         "@odata.type": "#Microsoft.Media.JobOutputHttp",
 *         "assetName": "output-2d82717d"
 *       }
 *     ]
 *   }
 * }
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PutJobRequest {

    private Map<String, Object> properties;

    public PutJobRequest() {

    }

    /**
     * One input file and one output asset.
     */
    public PutJobRequest(String assetName, String inputFile) {
        Map<String, Object> input = new LinkedHashMap<>();
        input.put("@odata.type", "#Microsoft.Media.JobInputHttp");
        // singletonList makes files an immutable list of exactly one URL. Adding a second file
        // would need a new list.
        input.put("files", Collections.singletonList(inputFile));
        this.properties = new LinkedHashMap<>();
        this.properties.put("input", input);
        // outputs is likewise an immutable list holding a single PutJobRequestPropertiesOutput
        // built from the asset name.
        this.properties.put("outputs", Collections.singletonList(new PutJobRequestPropertiesOutput(assetName)));
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }
}
