// Stand-in for the workflow manager's API: an adaptor's reply.
package com.sysavio.workflow.adaptor;

import com.sysavio.workflow.message.IMessage;

public interface IAdaptorResponse {
    IMessage getMessage();
}
