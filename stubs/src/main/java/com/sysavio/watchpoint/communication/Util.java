// Stand-in for the workflow manager's API: reading and checking a workflow message's parameters.
package com.sysavio.watchpoint.communication;

import com.sysavio.workflow.message.WorkflowMessage;

import java.util.ArrayList;
import java.util.List;

public final class Util {
    private Util() {
    }

    /** Throws IllegalArgumentException naming every parameter that is absent or blank. */
    public static void validateRequired(WorkflowMessage message, String[] names) {
        List<String> missing = new ArrayList<>();
        for (String name : names) {
            String value = message.getPayload().getValue(name);
            if (value == null || value.trim().isEmpty()) {
                missing.add(name);
            }
        }
        if (!missing.isEmpty()) {
            throw new IllegalArgumentException("Missing required parameter(s): " + String.join(", ", missing));
        }
    }

    /** The parameter's text without surrounding white space, or null when it is absent. */
    public static String getStringValueTrimmed(WorkflowMessage message, String name) {
        String value = message.getPayload().getValue(name);
        return value == null ? null : value.trim();
    }
}
