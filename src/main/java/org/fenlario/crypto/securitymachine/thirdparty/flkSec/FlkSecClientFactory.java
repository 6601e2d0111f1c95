/*
 * Produces FlkSec clients that share the injected REST facade, and checks whether a new machine is
 * reachable before it is added. testConnection builds a short-lived client, runs the IP and port
 * connect, which includes the health probe, and closes the client through try-with-resources. It
 * returns null on success or an ErrorCode that describes the failure.
 */
package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.crypto.securitymachine.AddSecurityMachineMessage;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineClientFactory;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.rest.RESTFacade;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class FlkSecClientFactory implements SecurityMachineClientFactory {
    private static final CLogger logger = Utils.getLogger(FlkSecClientFactory.class);

    @Autowired
    private RESTFacade restf;

    @Override
    public SecurityMachineClient create() {
        return new FlkSecClient(restf);
    }

    @Override
    public String getType() {
        return "FlkSec";
    }

    @Override
    public ErrorCode testConnection(AddSecurityMachineMessage message) {
        // The cast is outside the try block, so a message of another type throws
        // ClassCastException instead of returning an error code.
        AddFlkSecSecurityMachineMessage flkMsg = (AddFlkSecSecurityMachineMessage) message;
        try (SecurityMachineClient agent = create()) {
            // No password is passed; the IP and port overload ignores it and uses only host and
            // port.
            ErrorableValue<Boolean> res = agent.connect(flkMsg.getManagementIp(), flkMsg.getPort(), null);
            if (!res.isSuccess()) {
                return res.error;
            }
        } catch (Exception e) {
            return Platform.operr("FlkSecClientFactory testConnection failed: %s", e.getMessage());
        }

        // A null result signals that the connection test passed.
        return null;
    }
}
