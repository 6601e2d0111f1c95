package org.fenlario.crypto.securitymachine.thirdparty.jit;

import org.fenlario.crypto.securitymachine.AddSecurityMachineMessage;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineClientFactory;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;

import static org.fenlario.core.Platform.operr;

public class JitClientFactory implements SecurityMachineClientFactory {
    @Override
    public SecurityMachineClient create() {
        return new JitClient();
    }

    @Override
    public String getType() {
        return "Jit";
    }

    @Override
    public ErrorCode testConnection(AddSecurityMachineMessage message) {
        // The caller must pass an AddJitSecurityMachineMessage. The cast sits outside the try, so
        // a mismatch throws instead of returning an error.
        AddJitSecurityMachineMessage msg = (AddJitSecurityMachineMessage) message;
        // try-with-resources closes the temporary client on every path.
        try(SecurityMachineClient agent = create()) {
            // A null result means the test passed.
            ErrorableValue<Boolean> res = agent.connect(msg.getManagementIp(), msg.getPort(), null);
            return res.isSuccess() ? null : res.error;
        } catch (Exception e) {
            // When the exception here returns a problem that should be solved by the user, please operr
            // When the exception here returns a problem that the user cannot handle, please inerr
            return operr("JitClientFactory testConnection failed: %s", e.getMessage());
        }
    }
}
