// Stand-in for the workflow manager's API: checks a resource's heartbeat and tells a listener
// whether it succeeded (true) or failed (false).
package com.sysavio.workflow.resourcemanager.mgmt.heartbeat;

import com.sysavio.workflow.resourcemanager.entities.Resource;

import java.util.function.BiConsumer;

public abstract class AbstractHeartBeatStrategy {
    private Resource resource;
    private BiConsumer<Boolean, ResourceHeartBeatEvent> listener = (success, event) -> { };

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public void setListener(BiConsumer<Boolean, ResourceHeartBeatEvent> listener) {
        this.listener = listener;
    }

    /** Runs one heartbeat, as the manager's scheduler does at each interval. */
    public void heartBeat() {
        getHeartBeatCommand().run();
    }

    protected abstract Runnable getHeartBeatCommand();

    protected void fireHeartBeatSuccessEvent(ResourceHeartBeatEvent event) {
        listener.accept(true, event);
    }

    protected void fireHeartBeatFailureEvent(ResourceHeartBeatEvent event) {
        listener.accept(false, event);
    }
}
