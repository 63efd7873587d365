// Stand-in for the workflow manager's API: a plug-in that delivers workflow messages to devices.
package com.sysavio.workflow.adaptor;

import com.sysavio.workflow.adaptor.conf.IAdaptorConfiguration;

public interface IAdaptor {
    void init(IAdaptorConfiguration conf);

    boolean canDeliver(IAdaptorRequest request);

    IAdaptorResponse transmit(IAdaptorRequest request) throws AdaptorException;

    void destroy();
}
