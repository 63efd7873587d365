/*
 * Holds one catalog asset as a mutable bean that Jackson writes as the request JSON. Callers set
 * the scalar fields, then grow the parameter list through addParameter. Because of NON_NULL, any
 * field left unset is dropped from the output, not written as null.
 */
package com.sysavio.mfvppackaging.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.sysavio.mfvppackaging.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The asset sent to the catalog. Null fields are left out of the JSON, and parameters stay null
 * (so absent) until the first addParameter.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Asset {

    private String id;
    private String type;
    private String name;
    private String accessUrl;
    private String sourceUrl;
    private String contentId;
    private List<Parameter> parameters;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }

    /**
     * The list is created only on the first call. This keeps parameters null, and so absent from
     * the JSON, for an asset that never gets one. Calling setParameters(null) brings that absence
     * back.
     */
    public void addParameter(Parameter parameter) {
        if (parameters == null) {
            parameters = new ArrayList<>();
        }
        parameters.add(parameter);
    }

    /**
     * The asset as JSON, the same text the client sends.
     */
    @Override
    public String toString() {
        try {
            // Serializes through the shared mapper in JsonUtils, so the text follows the same
            // NON_NULL rule as the request body.
            return JsonUtils.toJsonString(this);
        } catch (IOException e) {
            // If serialization fails, this falls back to Object's class-name-and-hash text instead
            // of throwing, so printing an asset never raises an exception.
            return super.toString();
        }
    }
}
