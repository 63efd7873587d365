// Stand-in for the workflow manager's API: writes a workflow message as XML, e.g.
// <workflow-message uid="01oa01" name="LaunchJob" type="ack"><param name="JobId">j1</param></workflow-message>
package com.sysavio.workflow.message.util;

import com.sysavio.workflow.message.WPCLCommand;
import com.sysavio.workflow.message.WorkflowMessage;
import com.sysavio.workflow.message.WorkflowPayload;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Marshaller {

    public static Marshaller newMarshaller() {
        return new Marshaller();
    }

    public Document marshal(WorkflowMessage message) throws Exception {
        Document document = XMLDocumentUtility.newDocument();
        Element root = document.createElement("workflow-message");
        root.setAttribute("uid", message.getMessageUID().getUID());
        root.setAttribute("name", message.getMessageUID().getName());
        root.setAttribute("type", message.getType());
        document.appendChild(root);
        WorkflowPayload payload = message.getPayload();
        for (String name : payload.getParameterNames()) {
            root.appendChild(param(document, name, payload.getParameterValue(name)));
        }
        WPCLCommand command = message.getCommand();
        if (command != null) {
            Element commandElement = document.createElement("command");
            commandElement.setAttribute("name", command.getName());
            for (Map.Entry<String, String> entry : command.getParameters().entrySet()) {
                commandElement.appendChild(param(document, entry.getKey(), entry.getValue()));
            }
            root.appendChild(commandElement);
        }
        return document;
    }

    private static Element param(Document document, String name, Object value) {
        Element param = document.createElement("param");
        param.setAttribute("name", name);
        if (value instanceof Iterable) {
            for (Object item : (Iterable<?>) value) {
                Element valueElement = document.createElement("value");
                valueElement.setTextContent(String.valueOf(item));
                param.appendChild(valueElement);
            }
        } else if (value != null) {
            param.setTextContent(value.toString());
        }
        return param;
    }
}
