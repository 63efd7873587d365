// Stand-in for the workflow manager's API: a message carried over HTTP.
package com.sysavio.workflow.message;

public class HTTPMessage implements IMessage {
    private final HTTPPayload payload;

    public HTTPMessage(HTTPPayload payload) {
        this.payload = payload;
    }

    @Override
    public HTTPPayload getPayload() {
        return payload;
    }
}
