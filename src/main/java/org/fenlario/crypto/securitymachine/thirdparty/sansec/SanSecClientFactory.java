/*
 * Hands out SanSec security machine clients and tests machine connections. When the global mock
 * switch is on, every create call returns one lazily built, shared MockInfoSecClient. Otherwise
 * each call returns a new client: a SanSecPoolClient for cloud security resource service pools and
 * a SanSecClient for anything else. testConnection builds a client, connects it to the address in
 * the add message and closes it.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.crypto.securitymachine.AddSecurityMachineMessage;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineClientFactory;
import org.fenlario.crypto.securitymachine.mockclient.MockInfoSecClient;
import org.fenlario.crypto.securitymachine.mockclient.MockSecurityMachineClientGlobalProperty;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.rest.RESTFacade;
import org.fenlario.header.securitymachine.SecretResourcePoolType;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class SanSecClientFactory implements SecurityMachineClientFactory {
    private static final CLogger logger = Utils.getLogger(SanSecClientFactory.class);
    @Autowired
    private RESTFacade restf;

    /**
     * Shared mock instance; it is volatile so that the double-checked locking in create()
     * publishes a fully built object to other threads.
     */
    protected static volatile MockInfoSecClient mockSanSecClient;

    @Override
    public SecurityMachineClient create() {
        if (!MockSecurityMachineClientGlobalProperty.ENABLE_MOCK) {
            return new SanSecClient();
        }

        if (mockSanSecClient == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a mock; the lock is the MockInfoSecClient class object.
            synchronized (MockInfoSecClient.class) {
                if (mockSanSecClient == null) {
                    mockSanSecClient = new MockInfoSecClient();
                }
            }
        }
        return mockSanSecClient;
    }

    @Override
    public SecurityMachineClient create(String type) {
        if (MockSecurityMachineClientGlobalProperty.ENABLE_MOCK) {
            return create();
        }

        // The type is compared with the enum's string form, so a null type does not match and
        // falls through to a plain SanSecClient.
        if (SecretResourcePoolType.CloudSecurityResourceService.toString().equals(type)) {
             return new SanSecPoolClient(restf);
        }

        return create();
    }

    @Override
    public String getType() {
        return SanSecConstant.SECURITY_MACHINE_TYPE;
    }

    @Override
    public ErrorCode testConnection(AddSecurityMachineMessage message) {
        AddSanSecSecurityMachineMessage infoMsg = (AddSanSecSecurityMachineMessage) message;

        // try-with-resources closes the client after the test. Success returns null, failure
        // returns the connect error, and thrown exceptions become an operation error. The cast
        // above is outside the try, so a message of another type throws ClassCastException to the
        // caller.
        try (SecurityMachineClient agent = create()) {
            ErrorableValue<Boolean> res = agent.connect(infoMsg.getManagementIp(), infoMsg.getPort(), infoMsg.getPassword());
            return res.isSuccess() ? null : res.error;
        } catch (Exception e) {
            return Platform.operr("SanSecClientFactory testConnection failed: %s", e.getMessage());
        }
    }
}
