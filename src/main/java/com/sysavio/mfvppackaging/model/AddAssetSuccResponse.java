package com.sysavio.mfvppackaging.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The body of a 201 from add asset; only the id is read, other fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddAssetSuccResponse {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
