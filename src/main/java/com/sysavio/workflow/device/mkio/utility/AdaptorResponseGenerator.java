/*
 * Wraps workflow messages as adaptor responses. transform marshals a message to XML text and
 * returns a response whose single method yields an HTTPMessage holding that text. processException
 * first builds a Nack from the request, then passes it through transform.
 */
package com.sysavio.workflow.device.mkio.utility;

import com.sysavio.workflow.adaptor.IAdaptorResponse;
import com.sysavio.workflow.message.HTTPMessage;
import com.sysavio.workflow.message.HTTPPayload;
import com.sysavio.workflow.message.WorkflowMessage;
import com.sysavio.workflow.message.WorkflowMessageFactory;
import com.sysavio.workflow.message.util.Marshaller;
import com.sysavio.workflow.message.util.XMLDocumentUtility;

/**
 * Turns workflow messages into adaptor responses that carry them as XML.
 */
public class AdaptorResponseGenerator {

    private AdaptorResponseGenerator() {}

    public static IAdaptorResponse transform(WorkflowMessage message) {
        try {
            String xml = XMLDocumentUtility.convertToString(Marshaller.newMarshaller().marshal(message));
            HTTPMessage response = new HTTPMessage(new HTTPPayload(xml));
            // The lambda captures the HTTPMessage built above, so every call on the returned
            // response gives back that same instance.
            return () -> response;
        } catch (Exception e) {
            // Any marshalling or conversion failure becomes an unchecked exception that keeps the
            // original as its cause, so callers need no throws clause.
            throw new IllegalStateException("Could not serialize the workflow message to XML: " + e.getMessage(), e);
        }
    }

    /**
     * A Nack whose "error-message" is the exception's message.
     */
    public static IAdaptorResponse processException(Exception e, WorkflowMessage message) {
        // The Nack is derived from the incoming message before the error text is added; only then
        // is it serialized.
        WorkflowMessage responseMessage = WorkflowMessageFactory.createNackMessage(message);
        responseMessage.putValue("error-message", e.getMessage());
        return transform(responseMessage);
    }
}
