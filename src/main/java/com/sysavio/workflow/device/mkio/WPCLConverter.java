package com.sysavio.workflow.device.mkio;

import com.sysavio.workflow.message.IMessage;
import com.sysavio.workflow.message.WorkflowMessage;
import com.sysavio.workflow.message.util.Unmarshaller;
import com.sysavio.workflow.message.util.XMLDocumentUtility;

/**
 * Reads the workflow message carried as XML in a message's payload.
 */
public class WPCLConverter {

    public WorkflowMessage convert(IMessage message) throws Exception {
        return Unmarshaller.unmarshal(XMLDocumentUtility.loadXml(message.getPayload().getContent()));
    }
}
