package com.sysavio.mfvppackaging.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An error body: {"code": 404, "message": "..."}. The code is kept as a string, so a numeric or a
 * textual code both parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MFVPErrorResponse {

    private String code;
    private String message;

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
}
