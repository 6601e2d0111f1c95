/*
 * Supplies InfoSec clients to the generic client lookup and tests a connection before a machine is
 * added. The global mock switch is read on each create call to decide between a mock client and a
 * real one. The connection test opens a client, connects with the IP, port and password from the
 * add message, and returns an error code, where null means success.
 */
package org.fenlario.crypto.securitymachine.thirdparty.infoSec;

import org.fenlario.core.Platform;
import org.fenlario.crypto.securitymachine.AddInfoSecSecurityMachineMessage;
import org.fenlario.crypto.securitymachine.AddSecurityMachineMessage;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineClientFactory;
import org.fenlario.crypto.securitymachine.mockclient.MockInfoSecClient;
import org.fenlario.crypto.securitymachine.mockclient.MockSecurityMachineClientGlobalProperty;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;

/**
 * Creates InfoSec clients; in mock mode a new mock client that talks to the agent.
 */
public class InfoSecClientFactory implements SecurityMachineClientFactory {
    @Override
    public SecurityMachineClient create() {
        return MockSecurityMachineClientGlobalProperty.ENABLE_MOCK ? new MockInfoSecClient() : new InfoSecClient();
    }

    @Override
    public String getType() {
        return "InfoSec";
    }

    @Override
    public ErrorCode testConnection(AddSecurityMachineMessage message) {
        // This cast sits outside the try, so a message that is not the InfoSec subtype throws
        // ClassCastException to the caller instead of becoming an error code.
        AddInfoSecSecurityMachineMessage msg = (AddInfoSecSecurityMachineMessage) message;
        // try-with-resources closes the client on every path, including when connect throws.
        try (SecurityMachineClient client = create()) {
            ErrorableValue<Boolean> res = client.connect(msg.getManagementIp(), msg.getPort(), msg.getPassword());
            return res.isSuccess() ? null : res.error;
        } catch (Exception e) {
            // Any exception thrown while connecting or closing is turned into an operation error
            // instead of being propagated.
            return Platform.operr("InfoSecClientFactory testConnection failed: %s", e.getMessage());
        }
    }
}
