// Stand-in for the workflow manager's API: a message exchanged with a device.
package com.sysavio.workflow.message;

public interface IMessage {
    HTTPPayload getPayload();
}
