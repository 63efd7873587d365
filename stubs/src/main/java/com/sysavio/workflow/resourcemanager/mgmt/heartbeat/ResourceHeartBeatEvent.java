// Stand-in for the workflow manager's API: what one heartbeat of a resource found.
package com.sysavio.workflow.resourcemanager.mgmt.heartbeat;

import com.sysavio.workflow.resourcemanager.entities.Resource;

import java.util.EventObject;

public class ResourceHeartBeatEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    private final transient Resource resource;
    private final String message;

    public ResourceHeartBeatEvent(Object source, Resource resource, String message) {
        super(source);
        this.resource = resource;
        this.message = message;
    }

    public Resource getResource() {
        return resource;
    }

    public String getMessage() {
        return message;
    }
}
