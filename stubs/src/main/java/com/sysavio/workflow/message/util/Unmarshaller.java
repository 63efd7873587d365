// Stand-in for the workflow manager's API: reads a workflow message from the XML that Marshaller writes.
// A param with <value> children becomes a List of String, any other param its text.
package com.sysavio.workflow.message.util;

import com.sysavio.workflow.message.IMessageUID;
import com.sysavio.workflow.message.WPCLCommand;
import com.sysavio.workflow.message.WorkflowMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Unmarshaller {
    private Unmarshaller() {
    }

    public static WorkflowMessage unmarshal(Document document) {
        Element root = document.getDocumentElement();
        if (!"workflow-message".equals(root.getTagName())) {
            throw new IllegalArgumentException("Not a workflow message: <" + root.getTagName() + ">");
        }
        final String uid = root.getAttribute("uid");
        final String name = root.getAttribute("name");
        WorkflowMessage message = new WorkflowMessage(new IMessageUID() {
            @Override
            public String getUID() {
                return uid;
            }

            @Override
            public String getName() {
                return name;
            }
        }, root.getAttribute("type"));
        for (Element param : children(root, "param")) {
            List<Element> values = children(param, "value");
            if (values.isEmpty()) {
                message.putValue(param.getAttribute("name"), param.getTextContent());
            } else {
                List<String> list = new ArrayList<>();
                for (Element value : values) {
                    list.add(value.getTextContent());
                }
                message.putValue(param.getAttribute("name"), list);
            }
        }
        for (Element commandElement : children(root, "command")) {
            WPCLCommand command = new WPCLCommand(commandElement.getAttribute("name"));
            for (Element param : children(commandElement, "param")) {
                command.addParameter(param.getAttribute("name"), param.getTextContent());
            }
            message.setCommand(command);
        }
        return message;
    }

    private static List<Element> children(Element parent, String tagName) {
        List<Element> elements = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && tagName.equals(((Element) node).getTagName())) {
                elements.add((Element) node);
            }
        }
        return elements;
    }
}
