// Stand-in for the workflow manager's API: a request or its ack / nack reply.
package com.sysavio.workflow.message;

public class WorkflowMessage {
    public static final String REQUEST = "request";
    public static final String ACK = "ack";
    public static final String NACK = "nack";

    private final IMessageUID messageUID;
    private final String type;
    private final WorkflowPayload payload = new WorkflowPayload();
    private WPCLCommand command;

    public WorkflowMessage(IMessageUID messageUID, String type) {
        this.messageUID = messageUID;
        this.type = type;
    }

    public IMessageUID getMessageUID() {
        return messageUID;
    }

    public String getType() {
        return type;
    }

    public WorkflowPayload getPayload() {
        return payload;
    }

    public void putValue(String name, Object value) {
        payload.putValue(name, value);
    }

    public Object getParameterValue(String name) {
        return payload.getParameterValue(name);
    }

    public WPCLCommand getCommand() {
        return command;
    }

    public void setCommand(WPCLCommand command) {
        this.command = command;
    }
}
