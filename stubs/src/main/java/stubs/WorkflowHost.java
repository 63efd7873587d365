// Stand-in for the workflow manager's part: builds the plug-ins' real dispatchers, adaptor and heartbeat
// strategy, and calls them as the manager would. Request XML on stdin, reply XML on stdout, logs on stderr.
package stubs;

import com.sysavio.mfvppackaging.MfvpHBS;
import com.sysavio.mfvppackaging.adaptor.AddAssetDispatcher;
import com.sysavio.mfvppackaging.adaptor.GetPlayoutUrlListDispatcher;
import com.sysavio.mfvppackaging.adaptor.RemoveAssetDispatcher;
import com.sysavio.workflow.adaptor.IAdaptorRequest;
import com.sysavio.workflow.adaptor.IAdaptorResponse;
import com.sysavio.workflow.adaptor.dispatcher.AbstractDispatcher;
import com.sysavio.workflow.comm.HTTPDevice;
import com.sysavio.workflow.comm.IDestination;
import com.sysavio.workflow.core.service.ServiceRegistry;
import com.sysavio.workflow.device.mkio.MkioAdaptor;
import com.sysavio.workflow.device.mkio.utility.AdaptorResponseGenerator;
import com.sysavio.workflow.message.HTTPMessage;
import com.sysavio.workflow.message.HTTPPayload;
import com.sysavio.workflow.message.IMessage;
import com.sysavio.workflow.message.command.ICommandExecutor;
import com.sysavio.workflow.resourcemanager.entities.Resource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class WorkflowHost {

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: WorkflowHost add-asset|remove-asset|playout-urls|mkio <deviceUrl> [deviceName] < request.xml\n"
                    + "       WorkflowHost heartbeat <connectionString> [resourceName]");
            System.exit(2);
        }
        Logger.getRootLogger().addAppender(new ConsoleAppender(new PatternLayout("%-5p %c{1} - %m%n"), ConsoleAppender.SYSTEM_ERR));
        Logger.getRootLogger().setLevel(Level.INFO);
        String job = args[0];
        if (job.equals("heartbeat")) {
            System.out.println(heartBeat(new Resource(args.length > 2 ? args[2] : "mfvp-packaging", args[1])));
        } else if (job.equals("mkio")) {
            ServiceRegistry.getDefault().register(ICommandExecutor.class,
                    (ICommandExecutor) message -> System.out.println("progress: "
                            + AdaptorResponseGenerator.transform(message).getMessage().getPayload().getContent()));
            System.out.println(mkio(new HTTPDevice(args.length > 2 ? args[2] : "prepack-mkio", args[1]), readStdin()));
        } else {
            HTTPDevice device = new HTTPDevice(args.length > 2 ? args[2] : "mfvp-packaging", args[1]);
            System.out.println(dispatch(dispatcher(job, device), readStdin()));
        }
    }

    public static AbstractDispatcher dispatcher(String job, HTTPDevice device) {
        switch (job) {
            case "add-asset":
                return new AddAssetDispatcher(null, device);
            case "remove-asset":
                return new RemoveAssetDispatcher(null, device);
            case "playout-urls":
                return new GetPlayoutUrlListDispatcher(null, device);
            default:
                throw new IllegalArgumentException("Unknown job: " + job);
        }
    }

    /** Sends the request's XML through the dispatcher and returns the reply's XML. */
    public static String dispatch(AbstractDispatcher dispatcher, String requestXml) throws Exception {
        return dispatcher.send(new HTTPMessage(new HTTPPayload(requestXml))).getPayload().getContent();
    }

    /** Runs one heartbeat of MfvpHBS and returns "success: ..." or "failure: ..." from the event it fired. */
    public static String heartBeat(Resource resource) {
        StringBuilder outcome = new StringBuilder();
        MfvpHBS strategy = new MfvpHBS();
        strategy.setResource(resource);
        strategy.setListener((success, event) -> outcome.append(success ? "success: " : "failure: ").append(event.getMessage()));
        strategy.heartBeat();
        return outcome.toString();
    }

    /** Hands the request to the adaptor as the manager does; progress goes to the registered ICommandExecutor. */
    public static String mkio(HTTPDevice device, String requestXml) throws Exception {
        IMessage message = new HTTPMessage(new HTTPPayload(requestXml));
        IAdaptorRequest request = new IAdaptorRequest() {
            @Override
            public IMessage getMessage() {
                return message;
            }

            @Override
            public List<IDestination> getDestinations() {
                return Collections.singletonList(device);
            }
        };
        MkioAdaptor adaptor = new MkioAdaptor();
        adaptor.init(null);
        if (!adaptor.canDeliver(request)) {
            return "The adaptor refused the message.";
        }
        IAdaptorResponse response = adaptor.transmit(request);
        return response.getMessage().getPayload().getContent();
    }

    private static String readStdin() throws Exception {
        InputStream in = System.in;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
