// Stand-in for the workflow manager's API: a resource whose heartbeat the manager watches.
package com.sysavio.workflow.resourcemanager.entities;

public class Resource {
    private final String name;
    private final String heartbeatConnectionString;

    public Resource(String name, String heartbeatConnectionString) {
        this.name = name;
        this.heartbeatConnectionString = heartbeatConnectionString;
    }

    public String getName() {
        return name;
    }

    public String getHeartbeatConnectionString() {
        return heartbeatConnectionString;
    }
}
