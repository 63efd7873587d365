/*
 * Builds the body for creating or updating a transform whose single output uses a built-in encoder
 * preset. The preset map is a LinkedHashMap, so @odata.type is written before presetName.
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
 *     "outputs": [
 *       {
 *         "preset": {
 *           "@odata.type": "#Microsoft.Media.BuiltInStandardEncoderPreset",
 *           "presetName": "H264SingleBitrate720p"
 *         }
 *       }
 *     ]
 *   }
 * }
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PutTransformRequest {

    private Map<String, Object> properties;

    public PutTransformRequest() {

    }

    /**
     * The transform name is used as the name of the built-in preset.
     */
    public PutTransformRequest(String transformName) {
        Map<String, Object> preset = new LinkedHashMap<>();
        preset.put("@odata.type", "#Microsoft.Media.BuiltInStandardEncoderPreset");
        // The same string serves as both the transform name and the preset name. For example, a
        // transform named H264SingleBitrate720p selects the preset of that name, and a name that
        // is not a built-in preset gets no special check here.
        preset.put("presetName", transformName);
        this.properties = new LinkedHashMap<>();
        // singletonMap and singletonList build an immutable structure with exactly one output
        // entry.
        this.properties.put("outputs", Collections.singletonList(Collections.singletonMap("preset", preset)));
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }
}
