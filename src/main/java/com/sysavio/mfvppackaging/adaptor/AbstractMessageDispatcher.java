package com.sysavio.mfvppackaging.adaptor;

import com.mediakind.neptune.common.log.TitleWoContextLogger;
import com.sysavio.mfvppackaging.client.MfvpPackagingClient;
import com.sysavio.mfvppackaging.client.MfvpPackagingException;
import com.sysavio.workflow.adaptor.conf.IDispatcherConfiguration;
import com.sysavio.workflow.adaptor.dispatcher.AbstractDispatcher;
import com.sysavio.workflow.adaptor.dispatcher.DispatcherException;
import com.sysavio.workflow.comm.HTTPDevice;
import com.sysavio.workflow.comm.IDestination;
import com.sysavio.workflow.message.HTTPMessage;
import com.sysavio.workflow.message.HTTPPayload;
import com.sysavio.workflow.message.IMessage;
import com.sysavio.workflow.message.WorkflowMessage;
import com.sysavio.workflow.message.WorkflowMessageFactory;
import com.sysavio.workflow.message.util.Marshaller;
import com.sysavio.workflow.message.util.Unmarshaller;
import com.sysavio.workflow.message.util.XMLDocumentUtility;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Base for dispatchers. It unmarshals the XML workflow message from the HTTP payload, delegates to
 * performOperation, and marshals the reply back into an HTTP message.
 */
public abstract class AbstractMessageDispatcher extends AbstractDispatcher {
    private static final Logger logger = new TitleWoContextLogger(Logger.getLogger(AbstractMessageDispatcher.class));

    protected AbstractMessageDispatcher() {
    }

    protected AbstractMessageDispatcher(IDispatcherConfiguration conf, IDestination destination) {
        super(conf, destination);
    }

    @Override
    public IMessage send(IMessage msg) throws DispatcherException {
        // If the request cannot be parsed, there is no request to build a nack from. In that case
        // DispatcherException propagates to the caller instead.
        WorkflowMessage workflowMessage = extractWorkflowMessage(msg);
        WorkflowMessage response;// this is a reply to workflowMessage
        try {
            // Any exception from performOperation becomes a nack carrying the error text,
            // including runtime exceptions thrown before a subclass's own try block. Such nacks
            // never carry a subclass's "result" flag.
            response = performOperation(workflowMessage);
        } catch (Exception e) {
            String errorMessage = "Failed to perform operation, error: " + e.getMessage();
            response = generateNackMessage(workflowMessage, errorMessage);
            logger.error(errorMessage, e);
        }
        // Both acks and nacks go through serialization. A marshalling failure still surfaces as
        // DispatcherException.
        return serializeResponse(response);
    }

    /**
     * Serializes the response workflow message to XML and wraps it in an HTTP message.
     *
     * @param response the response workflow message.
     * @return the HTTP message carrying the XML response.
     * @throws DispatcherException if the response could not be serialized.
     */
    protected IMessage serializeResponse(WorkflowMessage response) throws DispatcherException {
        try {
            Document responseDocument =
                    Marshaller.newMarshaller().marshal(response);
            String responseValue = XMLDocumentUtility.convertToString(responseDocument);
            HTTPPayload httpPayload = new HTTPPayload(responseValue);
            return new HTTPMessage(httpPayload);
        } catch (Exception e) {
            String errMsg = "Could not serialize the workflow message response to XML, error: " + e.getMessage();
            throw new DispatcherException(errMsg, e);
        }
    }

    /**
     * Extracts the WorkflowMessage object from the payload of the IMessage value object.
     *
     * @param msg the IMessage value object.
     * @return WorkflowMessage object.
     * @throws DispatcherException if the extraction could not be performed.
     */
    private WorkflowMessage extractWorkflowMessage(IMessage msg)
            throws DispatcherException {
        try {
            Document doc = XMLDocumentUtility.loadXml(msg.getPayload().getContent());
            return Unmarshaller.unmarshal(doc);
        } catch (Exception e) {
            String errMsg = "Failed to parse the workflow message, error: " + e.getMessage();
            throw new DispatcherException(errMsg, e);
        }
    }

    /**
     * Generates a Negative Acknowledgement response message with an explanation of the error encountered.
     *
     * @param request      the incoming workflow message.
     * @param errorMessage the acknowledgment's error message.
     * @return a WorkflowMessage value object.
     */
    protected WorkflowMessage generateNackMessage(WorkflowMessage request, String errorMessage) {
        WorkflowMessage response = WorkflowMessageFactory.createNackMessage(request);
        // Callers read the failure reason from the "error-message" key.
        response.putValue("error-message", errorMessage);
        return response;
    }

    /**
     * Builds the endpoint (protocol, host and port) from the configured HTTP device URL.
     *
     * @return the endpoint URL
     */
    protected URL getEndpoint() throws MfvpPackagingException {
        try {
            String endpointUrl = "";
            if (getDestination() instanceof HTTPDevice) {
                URL conUrl = new URL(((HTTPDevice) getDestination()).getUrl());
                endpointUrl = conUrl.getProtocol() + "://" + conUrl.getHost() + ":"
                        + (conUrl.getPort() == -1 ? conUrl.getDefaultPort() : conUrl.getPort());
                logger.debug("endpointUrl: " + endpointUrl);
            }
            // A destination that is not an HTTPDevice contributes no URL from the device.
            return new URL(endpointUrl);
        } catch (MalformedURLException e) {
            String message = "Error while getting preparing url from connections string: ";
            throw new MfvpPackagingException(message, e);
        }
    }

    protected String getResourceName() {
        return getDestination().getName();
    }

    /**
     * A new client is made on every call, and the endpoint is derived again from the current
     * destination each time.
     */
    protected MfvpPackagingClient getMfvpPackagingClient() throws MfvpPackagingException {
        return new MfvpPackagingClient(getEndpoint().toExternalForm(), getResourceName());
    }

    /**
     * All dispatcher should implement this method to perform operation for corresponding action.
     *
     * @param request WorkflowMessage object from the workflow manager.
     * @return the response WorkflowMessage.
     */
    protected abstract WorkflowMessage performOperation(WorkflowMessage request);
    
}
