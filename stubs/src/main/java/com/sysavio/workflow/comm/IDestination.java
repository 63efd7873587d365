// Stand-in for the workflow manager's API: a device a message is delivered to.
package com.sysavio.workflow.comm;

public interface IDestination {
    String getName();
}
