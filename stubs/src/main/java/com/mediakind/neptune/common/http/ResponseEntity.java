// Stand-in for the outside HTTP client library: status code and body of a reply.
package com.mediakind.neptune.common.http;

public class ResponseEntity {

    private final int statusCode;
    private final String body;

    public ResponseEntity(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "ResponseEntity [statusCode=" + statusCode + ", body=" + body + "]";
    }
}
