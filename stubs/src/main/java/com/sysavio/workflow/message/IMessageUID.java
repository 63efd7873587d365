// Stand-in for the workflow manager's API: the identity of a workflow message.
package com.sysavio.workflow.message;

public interface IMessageUID {
    String getUID();

    String getName();
}
