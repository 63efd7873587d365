// Stand-in for the workflow manager's API: takes the messages an adaptor sends while a job runs.
package com.sysavio.workflow.message.command;

import com.sysavio.workflow.message.WorkflowMessage;

public interface ICommandExecutor {
    void execute(WorkflowMessage message);
}
