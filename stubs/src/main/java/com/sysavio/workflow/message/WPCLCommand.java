// Stand-in for the workflow manager's API: a command that a reply asks the workflow to run.
package com.sysavio.workflow.message;

import java.util.LinkedHashMap;
import java.util.Map;

public class WPCLCommand {
    private final String name;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    public WPCLCommand(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }
}
