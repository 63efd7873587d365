// Stand-in for the workflow manager's API: the text content of an HTTP message.
package com.sysavio.workflow.message;

public class HTTPPayload {
    private final String content;

    public HTTPPayload(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
