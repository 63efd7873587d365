/*
 * Adapts workflow messages into calls on a remote media job service for four message IDs:
 * launching a job, reading its status, polling until it finishes, and creating a streaming
 * locator. canDeliver parses each request and accepts only those IDs. transmit parses it again,
 * builds the two clients from the first destination into instance fields, and dispatches by UID to
 * a handler. Each handler checks its required payload keys, calls the client, and turns the
 * outcome into an Ack or Nack response, or into AdaptorResponseGenerator.processException on
 * failure. The handlers are public but read the client fields, so transmit must have run first.
 */
package com.sysavio.workflow.device.mkio;

import com.mediakind.neptune.common.log.TitleWoContextLogger;
import com.sysavio.watchpoint.communication.Util;
import com.sysavio.workflow.adaptor.AdaptorException;
import com.sysavio.workflow.adaptor.IAdaptor;
import com.sysavio.workflow.adaptor.IAdaptorRequest;
import com.sysavio.workflow.adaptor.IAdaptorResponse;
import com.sysavio.workflow.adaptor.conf.IAdaptorConfiguration;
import com.sysavio.workflow.comm.IDestination;
import com.sysavio.workflow.core.service.ServiceRegistry;
import com.sysavio.workflow.device.mkio.client.MkioAzureClient;
import com.sysavio.workflow.device.mkio.client.MkioHttpClient;
import com.sysavio.workflow.device.mkio.entity.GetJobResponse;
import com.sysavio.workflow.device.mkio.entity.GetJobResponseProperties;
import com.sysavio.workflow.device.mkio.entity.GetJobResponsePropertiesOutput;
import com.sysavio.workflow.device.mkio.entity.GetJobResponsePropertiesOutputError;
import com.sysavio.workflow.device.mkio.utility.AdaptorResponseGenerator;
import com.sysavio.workflow.message.IMessageUID;
import com.sysavio.workflow.message.WPCLCommand;
import com.sysavio.workflow.message.WorkflowMessage;
import com.sysavio.workflow.message.WorkflowMessageFactory;
import com.sysavio.workflow.message.WorkflowPayload;
import com.sysavio.workflow.message.command.ICommandExecutor;
import com.sysavio.workflow.util.DeviceTypeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MkioAdaptor implements IAdaptor {
	/**
	 * The log4j logger is wrapped in TitleWoContextLogger, and every log call in this class goes
	 * through the wrapper.
	 */
	private static final Logger logger = new TitleWoContextLogger(Logger.getLogger(MkioAdaptor.class));

	/**
	 * canDeliver and transmit compare the parsed message UID against these exact strings, so
	 * renaming one changes which messages this adaptor accepts.
	 */
	public static final String MSG_ID_LAUNCH_JOB = "01oa01";
	public static final String MSG_ID_GET_JOB_STATUS = "01oa02";
	public static final String MSG_ID_WAIT_FOR_JOB_COMPLETION = "01oa03";
	public static final String MSG_ID_CREATE_STREAMING_LOCATOR = "01oa04";
	/**
	 * Payload key whose value waitForJobCompletion parses as whole seconds between polls.
	 */
	public static final String DELAY = "delay";

	// We'll poll for job completion every 60 seconds if the delay value isn't
	// specified
	public static final long DEFAULT_POLLING_INTERVAL = 60;

	/**
	 * Both fields are overwritten on each transmit call, and the handler methods read them, so
	 * they stay null until transmit has run.
	 */
	private MkioHttpClient mkioClient;
	private MkioAzureClient mkioAzureClient;

	/**
	 * Allow-list that canDeliver checks; a UID missing here is refused before transmit is reached.
	 */
	private static final List<String> messages = Arrays.asList(MSG_ID_LAUNCH_JOB, MSG_ID_GET_JOB_STATUS,
			MSG_ID_WAIT_FOR_JOB_COMPLETION, MSG_ID_CREATE_STREAMING_LOCATOR);

	@Override
	public void init(IAdaptorConfiguration conf) {
		logger.info("Initialized");
	}

	@Override
	public boolean canDeliver(IAdaptorRequest request) {
		// A message that cannot be converted gets false here rather than an exception, so the
		// caller can offer it to other adaptors.
		try {
			WPCLConverter converter = new WPCLConverter();
			WorkflowMessage wfsMessage = converter.convert(request.getMessage());
			if (!messages.contains(wfsMessage.getMessageUID().getUID())) {
				return false;
			}
		} catch (Exception ex) {
			// Thrown if the message is not parseable as a WorkflowMessage
			logger.warn("Unable to handle message " + request.getMessage().getPayload().getContent(), ex);
			return false;
		}
		return true;
	}

	@Override
	public IAdaptorResponse transmit(IAdaptorRequest iar) throws AdaptorException {

		IAdaptorResponse response = null;
		WorkflowMessage message = null;

		try {
			// Unlike canDeliver, a conversion failure here is rethrown, wrapped in
			// AdaptorException.
			message = new WPCLConverter().convert(iar.getMessage());
		} catch (Exception e) {
			throw new AdaptorException(e);
		}

		IMessageUID messageUID = message.getMessageUID();

		// Create the MkioClient from the device passed in
		IDestination destination = (IDestination) iar.getDestinations().get(0);
		String resourceName = destination.getName();
		String connectionString = DeviceTypeUtil.getConnectionString(destination);

		// Fresh clients are built for every request, so consecutive messages can target different
		// destinations.
		mkioClient = new MkioHttpClient(resourceName, connectionString);
		mkioAzureClient = new MkioAzureClient(resourceName);

		logger.debug("Processing message[" + messageUID.getUID() + "] - " + messageUID.getName() + " and "
				+ payloadToString(message.getPayload()));
		try {
			// A UID outside the four leaves response null, which is then returned as is.
			if (messageUID.getUID().equals(MSG_ID_LAUNCH_JOB)) {
				response = launchjob(message);
			} else if (messageUID.getUID().equals(MSG_ID_GET_JOB_STATUS)) {
				response = getJobStatus(message);
			} else if (messageUID.getUID().equals(MSG_ID_WAIT_FOR_JOB_COMPLETION)) {
				response = waitForJobCompletion(message);
			} else if (messageUID.getUID().equals(MSG_ID_CREATE_STREAMING_LOCATOR)) {
				response = createStreamingLocator(message);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// The handlers catch their own exceptions, so this mainly covers what escapes them,
			// such as a non-numeric delay value parsed before waitForJobCompletion's try block.
			response = AdaptorResponseGenerator.processException(e, message);
		}

		return response;
	}

	@Override
	public void destroy() {
		// No Op
	}

	/**
	 * Needs six payload keys. It creates or updates the asset, then creates the job, and answers
	 * with an Ack carrying JobId or a Nack with an error-message.
	 */
	public IAdaptorResponse launchjob(WorkflowMessage message) {

		try {
			WorkflowPayload payload = message.getPayload();

			Util.validateRequired(message, new String[] { "ProjectName", "AssetName", "ContainerName",
					"StorageAccountName", "presetId", "inputFilename" });

			String projectName = payload.getValue("ProjectName");
			String assetName = payload.getValue("AssetName");
			String containerName = payload.getValue("ContainerName");
			String storageAccountName = payload.getValue("StorageAccountName");
			String transformName = payload.getValue("presetId");

			// A random UUID with its hyphens removed, 32 hex characters, so each launch gets a new
			// job name.
			String jobName = UUID.randomUUID().toString().replace("-", "");
			// The returned string, not the raw inputFilename, is passed to createJob as the job
			// input.
			String inputFile = mkioAzureClient.getFileWithSAS(payload.getValue("inputFilename"));

			// The asset is created or updated before the job; an empty asset ID returns a Nack
			// before createJob is called.
			String assetId = mkioClient.createOrUpdateAsset(projectName, assetName, storageAccountName,
					containerName);
			if (StringUtils.isEmpty(assetId)) {
				WorkflowMessage responseMessage = WorkflowMessageFactory.createNackMessage(message);
				responseMessage.putValue("error-message", "Asset ID received from Mkio system is 'null'");
				return AdaptorResponseGenerator.transform(responseMessage);
			} else {
				// The name returned here goes out as JobId, the key getJobStatus and
				// waitForJobCompletion later read back.
				String createdJobName = mkioClient.createJob(projectName, transformName, jobName, assetName, inputFile);
				if (StringUtils.isEmpty(createdJobName)) {
					WorkflowMessage responseMessage = WorkflowMessageFactory.createNackMessage(message);
					responseMessage.putValue("error-message", "Job name received from Mkio system is 'null'");
					return AdaptorResponseGenerator.transform(responseMessage);
				} else {
					WorkflowMessage responseMessage = WorkflowMessageFactory.createAckMessage(message);
					responseMessage.putValue("JobId", createdJobName);
					return AdaptorResponseGenerator.transform(responseMessage);
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return AdaptorResponseGenerator.processException(e, message);
		}
	}

	/**
	 * Polls the job once. A null job becomes a processException response, a bad state a Nack with
	 * error details, and anything else an Ack with progress.
	 */
	public IAdaptorResponse getJobStatus(WorkflowMessage message) {

		try {
			WorkflowPayload payload = message.getPayload();
			Util.validateRequired(message, new String[] { "ProjectName", "presetId", "JobId" });

			String projectName = payload.getValue("ProjectName");
			String transformName = payload.getValue("presetId");
			String jobName = payload.getValue("JobId");

			GetJobResponse job = mkioClient.getJob(projectName, transformName, jobName);

			if (job == null) {
				logger.error("Mkio job is null");
				return AdaptorResponseGenerator.processException(
						new NullPointerException("MkioHttpClient.getJob() returns null"), message);
			}

			if (job.isBadState()) {
				return AdaptorResponseGenerator.transform(createNackMessage(message, job));
			}

			return AdaptorResponseGenerator.transform(createAckMessage(message, job));

		} catch (Exception e) {

			logger.error(e.getMessage(), e);
			return AdaptorResponseGenerator.processException(e, message);
		}

	}

	/**
	 * Blocks the calling thread until the job leaves the running state, pushing an interim Ack
	 * into the workflow on each running poll.
	 */
	public IAdaptorResponse waitForJobCompletion(WorkflowMessage message) {

		// Missing or blank delay falls back to 60 seconds; a delay of "30" sleeps 30 seconds
		// between polls.
		Long pollingInterval = StringUtils.isNotBlank(message.getPayload().getValue(DELAY))
				? Long.parseLong(message.getPayload().getValue(DELAY))
				: DEFAULT_POLLING_INTERVAL;

		GetJobResponse job = null;
		String jobName = null;
		try {
			WorkflowPayload payload = message.getPayload();

			Util.validateRequired(message, new String[] { "ProjectName", "presetId", "JobId" });

			String projectName = payload.getValue("ProjectName");
			String transformName = payload.getValue("presetId");
			jobName = payload.getValue("JobId");

			// Checking the job completion...
			job = mkioClient.getJob(projectName, transformName, jobName);
			// Each pass sends the Ack first and sleeps afterwards, so the workflow sees progress
			// right away; the loop re-reads the job until isRunning is false.
			while (job.isRunning()) {
				WorkflowMessage percentageUpdateMsg = createAckMessage(message, job);
				sendMessageToWorkflow(percentageUpdateMsg);
				TimeUnit.SECONDS.sleep(pollingInterval);
				job = mkioClient.getJob(projectName, transformName, jobName);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag and falls through to the final check using the last job
			// fetched.
			Thread.currentThread().interrupt();
		} catch (Exception e) {

			logger.error(e.getMessage(), e);
			return AdaptorResponseGenerator.processException(e, message);
		}

		WorkflowMessage responseMessage;
		// Both success and cancellation answer with an Ack; any other final state gets a Nack.
		if (job.isSuccess() || job.isCanceled()) {
			logger.info("Transcode Status = " + job.getProperties().getState() + ", Sending an Ack for job " + jobName);
			responseMessage = createAckMessage(message, job);
		} else {
			logger.error(
					"Transcode Status = " + job.getProperties().getState() + ", Sending a Nack for job " + jobName);
			responseMessage = createNackMessage(message, job);
		}
		return AdaptorResponseGenerator.transform(responseMessage);
	}

	/**
	 * Needs five payload keys. The Result flag is true only when the client returns a non-empty
	 * locator ID.
	 */
	public IAdaptorResponse createStreamingLocator(WorkflowMessage message) {

		try {
			WorkflowPayload payload = message.getPayload();
			Util.validateRequired(message, new String[] { "ProjectName", "LocatorName", "AssetName",
					"StreamingPolicyName", "StreamingLocatorId" });

			String projectName = payload.getValue("ProjectName");
			String locatorName = payload.getValue("LocatorName");
			String assetName = payload.getValue("AssetName");
			String streamingPolicyName = payload.getValue("StreamingPolicyName");
			String streamingLocatorId = payload.getValue("StreamingLocatorId");

			String id = mkioClient.createStreamingLocator(projectName, locatorName, assetName, streamingPolicyName,
					streamingLocatorId);

			if (StringUtils.isEmpty(id)) {
				WorkflowMessage responseMessage = WorkflowMessageFactory.createNackMessage(message);
				responseMessage.putValue("error-message", "StreamingLocator resource ID received from Mkio system is 'null'");
				// Result false here pairs with true on the Ack path, so callers can branch on one
				// key whatever the message type.
				responseMessage.putValue("Result", false);
				return AdaptorResponseGenerator.transform(responseMessage);
			} else {

				WorkflowMessage responseMessage = WorkflowMessageFactory.createAckMessage(message);
				responseMessage.putValue("Result", true);
				return AdaptorResponseGenerator.transform(responseMessage);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return AdaptorResponseGenerator.processException(e, message);
		}
	}

	/**
	 * Looks up the executor in the default ServiceRegistry on every call, so interim messages go
	 * to whichever executor is registered at that moment.
	 */
	private void sendMessageToWorkflow(WorkflowMessage msg) {
		ICommandExecutor executor = (ICommandExecutor) ServiceRegistry.getDefault()
				.lookup(ICommandExecutor.class);
		executor.execute(msg);
	}

	/**
	 * Progress is read from the first output only, and state from the job properties; with no
	 * properties, state stays "" and percentage 0.
	 */
	private WorkflowMessage createAckMessage(WorkflowMessage workflowMessage, GetJobResponse job) {
		WorkflowMessage result = WorkflowMessageFactory.createAckMessage(workflowMessage);

		String state = "";
		int percentage = 0;
		final GetJobResponseProperties props = job.getProperties();
		if (props != null) {
			final ArrayList<GetJobResponsePropertiesOutput> outputs = props.getOutputs();
			if (outputs != null && !outputs.isEmpty()) {
				percentage = outputs.get(0).getProgress();
			}
			state = props.getState();
		}

		// Add task-update while in progress to report the completion percentage
		if (percentage < 100) {
			WPCLCommand command = new WPCLCommand("task-update");
			command.addParameter("percent", String.valueOf(percentage));
			result.setCommand(command);
		}

		// Add Status to return up the chain
		result.putValue("Status", state);
		result.putValue("Completion", percentage);
		// JobId echoes the job's own name, so interim and final Acks identify the same job.
		result.putValue("JobId", job.getName());
		return result;
	}

	/**
	 * Builds a Nack from the first output's error as "message (code=..., category=...)". Unlike
	 * the Ack it adds no JobId and no task-update command.
	 */
	private WorkflowMessage createNackMessage(WorkflowMessage message, GetJobResponse job) {
		WorkflowMessage responseMessage = WorkflowMessageFactory.createNackMessage(message);

		String errorMessage = null;
		String state = "";
		int percentage = 0;
		final GetJobResponseProperties props = job.getProperties();
		if (props != null) {

			final ArrayList<GetJobResponsePropertiesOutput> outputs = props.getOutputs();

			if (outputs != null && !outputs.isEmpty()) {
				final GetJobResponsePropertiesOutput output = outputs.get(0);
				final GetJobResponsePropertiesOutputError err = output.getError();
				if (err != null) {
					errorMessage = err.getMessage() + " (code=" + err.getCode() + ", category=" + err.getCategory()
							+ ")";
				}

				percentage = output.getProgress();
			}
			state = props.getState();
		}

		// errorMessage is still null when there is no output or no error object, so the
		// state-based text below is the fallback.
		if (StringUtils.isBlank(errorMessage)) {
			errorMessage = "Mkio Job failed with state:" + state;
		}

		responseMessage.putValue("error-message", errorMessage);
		responseMessage.putValue("Status", state);
		responseMessage.putValue("Completion", percentage);
		return responseMessage;
	}

	/*
	 * Debugging method for payload
	 */
	private static String payloadToString(WorkflowPayload payload) {
		// Output looks like "Payload [ a=1,b=2 ]"; a null payload or one with no parameters yields
		// an empty string.
		StringBuilder buf = new StringBuilder();
		if (payload != null) {
			Collection<String> names = payload.getParameterNames();
			if (!names.isEmpty()) {
				buf.append("Payload [ ");
				for (String name : names) {
					buf.append(name).append("=").append((Object) payload.getParameterValue(name)).append(",");
				}
				// Replaces the trailing comma left by the loop with the closing " ]".
				buf.replace(buf.length() - 1, buf.length(), " ]");
			}
		}
		return buf.toString();
	}
}
