/*
 * Runs the heartbeat check for one packaging resource. Each run reads the resource's heartbeat
 * connection string and name, builds a client flagged as a heartbeat client, and asks whether the
 * service is alive. A live answer fires a success event. A negative answer or any exception fires
 * a failure event, so each run reports exactly one outcome.
 */
package com.sysavio.mfvppackaging;

import com.sysavio.mfvppackaging.client.MfvpPackagingClient;
import com.sysavio.workflow.resourcemanager.entities.Resource;
import com.sysavio.workflow.resourcemanager.mgmt.heartbeat.AbstractHeartBeatStrategy;
import com.sysavio.workflow.resourcemanager.mgmt.heartbeat.ResourceHeartBeatEvent;

import org.apache.log4j.Logger;

public class MfvpHBS extends AbstractHeartBeatStrategy implements Runnable {
    private static final Logger LOGGER = Logger.getLogger(MfvpHBS.class);

    @Override
    protected Runnable getHeartBeatCommand() {
        // Returning this instance makes run below the heartbeat command.
        return this;
    }

    @Override
    public void run() {
        Resource resource = getResource();
        String connectionString = resource.getHeartbeatConnectionString();
        String name = resource.getName();
        LOGGER.debug(String.format("Checking MKp adaptor heartbeat for %s via: %s...", name, connectionString));
        checkHeartBeat(connectionString, name);
    }

    private void checkHeartBeat(String connectionString, String name) {

        try {
            MfvpPackagingClient mfvpPackagingClient = new MfvpPackagingClient(connectionString, name);

            mfvpPackagingClient.setIsHeartBeat(true);
            if (mfvpPackagingClient.checkAlive()) {
                LOGGER.debug(String.format("MfvpHBS.run... HB for %s is successful.", name));
                fireHeartBeatSuccessEvent(createHBEvent(String.format("HB for %s is successful.", name)));
            } else {
                fireHeartBeatFailureEvent(createHBEvent(String.format("MfvpHBS.run...   %s not available.", name)));
            }
        } catch (Exception e) {
            // Catching every exception, including failures while building the client from a bad
            // connection string, keeps them from escaping run and turns them into a failure event.
            String hbFailedMsg = String.format("Error occurred when checking %s heart beat: %s", name, e.getMessage());
            LOGGER.error(hbFailedMsg, e);
            fireHeartBeatFailureEvent(createHBEvent(hbFailedMsg));
        }
    }

    private ResourceHeartBeatEvent createHBEvent(String message) {
        // Each event names this strategy as its source and carries the resource, read again
        // through getResource.
        return new ResourceHeartBeatEvent(this, getResource(), message);
    }

}
