// Stand-in for the workflow manager's API: a device reached over HTTP at a URL.
package com.sysavio.workflow.comm;

public class HTTPDevice implements IDestination {
    private final String name;
    private final String url;

    public HTTPDevice(String name, String url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
