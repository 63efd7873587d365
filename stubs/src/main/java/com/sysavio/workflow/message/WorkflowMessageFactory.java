// Stand-in for the workflow manager's API: builds the replies to a request.
package com.sysavio.workflow.message;

public final class WorkflowMessageFactory {
    private WorkflowMessageFactory() {
    }

    public static WorkflowMessage createAckMessage(WorkflowMessage request) {
        return new WorkflowMessage(request.getMessageUID(), WorkflowMessage.ACK);
    }

    public static WorkflowMessage createNackMessage(WorkflowMessage request) {
        return new WorkflowMessage(request.getMessageUID(), WorkflowMessage.NACK);
    }
}
