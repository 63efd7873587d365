/*
 * Holds one entry of a JSON "outputs" array, made of an "@odata.type" discriminator and an asset
 * name. Null fields are left out, unknown keys are ignored, and the constructors differ only in
 * how the type is filled in.
 */
package com.sysavio.workflow.device.mkio.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 *         "outputs": [
 *             {
 *                 "@odata.type": "#Microsoft.Media.JobOutputBox",
 *                 "assetName": "output-2d82717d"
 *             }
 *         ]
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PutJobRequestPropertiesOutput {
    
    @JsonProperty("@odata.type")
    private String odataType;
    private String assetName;
    
    public PutJobRequestPropertiesOutput() {
        
    }
    
    /**
     * Always sets the type to the HTTP job output value. Use the two-argument constructor to send
     * any other type.
     */
    public PutJobRequestPropertiesOutput(String assetName) {
        this.odataType = "#Microsoft.Media.JobOutputHttp";
        this.assetName = assetName;
    }

    public PutJobRequestPropertiesOutput(String odataType, String assetName) {
        this.odataType = odataType;
        this.assetName = assetName;
    }

    public String getOdataType() {
        return odataType;
    }

    public void setOdataType(String odataType) {
        this.odataType = odataType;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }
}
