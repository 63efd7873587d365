// Stand-in for the workflow manager's API: sends a message to one device and returns its reply.
package com.sysavio.workflow.adaptor.dispatcher;

import com.sysavio.workflow.adaptor.conf.IDispatcherConfiguration;
import com.sysavio.workflow.comm.IDestination;
import com.sysavio.workflow.message.IMessage;

public abstract class AbstractDispatcher {
    private IDestination destination;

    protected AbstractDispatcher() {
    }

    protected AbstractDispatcher(IDispatcherConfiguration conf, IDestination destination) {
        this.destination = destination;
    }

    public IDestination getDestination() {
        return destination;
    }

    public abstract IMessage send(IMessage msg) throws DispatcherException;
}
