/*
 * Creates FiSec clients and tests connections for new FiSec devices. When the global mock flag is
 * off, every call gets a new real client. When it is on, all callers share one lazily built mock
 * client. testConnection builds a client, connects it to the message's address and port, and
 * closes it when done.
 */
package org.fenlario.crypto.securitymachine.thirdparty.fiSec;

import org.fenlario.core.Platform;
import org.fenlario.crypto.securitymachine.AddSecurityMachineMessage;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineClientFactory;
import org.fenlario.crypto.securitymachine.mockclient.MockInfoSecClient;
import org.fenlario.crypto.securitymachine.mockclient.MockSecurityMachineClientGlobalProperty;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class FiSecClientFactory implements SecurityMachineClientFactory {
    private static final CLogger logger = Utils.getLogger(FiSecClientFactory.class);

    /**
     * Shared mock instance. It is volatile so the double-checked locking in create sees a fully
     * built object.
     */
    protected static volatile MockInfoSecClient mockFiSecClient;

    @Override
    public SecurityMachineClient create() {
        if (!MockSecurityMachineClientGlobalProperty.ENABLE_MOCK) {
            return new FiSecClient();
        }
        if (mockFiSecClient == null) {
            synchronized (MockInfoSecClient.class) {
                if (mockFiSecClient == null) {
                    mockFiSecClient = new MockInfoSecClient();
                }
            }
        }

        return mockFiSecClient;
    }

    @Override
    public String getType() {
        return "FiSec";
    }

    @Override
    public ErrorCode testConnection(AddSecurityMachineMessage message) {
        AddFiSecSecurityMachineMessage infoMsg = (AddFiSecSecurityMachineMessage) message;
        // Try-with-resources closes the client however connect ends. A wrong message type fails
        // the cast above, outside this block, and that exception is not caught here.
        try (SecurityMachineClient agent = create()) {
            ErrorableValue<Boolean> res = agent.connect(
                    infoMsg.getManagementIp(),
                    infoMsg.getPort(),
                    null);

            // A null return means the connection test passed.
            return res.isSuccess() ? null : res.error;
        } catch (Exception e) {
            return Platform.operr("FiSecClientFactory testConnection failed: %s", e.getMessage());
        }
    }

}
