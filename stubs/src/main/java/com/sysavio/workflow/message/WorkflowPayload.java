// Stand-in for the workflow manager's API: the named parameters of a workflow message.
package com.sysavio.workflow.message;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class WorkflowPayload {
    private final Map<String, Object> parameters = new LinkedHashMap<>();

    public void putValue(String name, Object value) {
        parameters.put(name, value);
    }

    /** The parameter as text, or null when it is absent. */
    public String getValue(String name) {
        Object value = parameters.get(name);
        return value == null ? null : value.toString();
    }

    @SuppressWarnings("unchecked")
    public <T> T getParameterValue(String name) {
        return (T) parameters.get(name);
    }

    public Collection<String> getParameterNames() {
        return parameters.keySet();
    }
}
