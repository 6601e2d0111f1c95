package org.fenlario.crypto.securitymachine;

import org.fenlario.header.errorcode.ErrorCode;

/**
 * Makes clients of one security machine type; getType() is the model the manager looks it up by.
 */
public interface SecurityMachineClientFactory {
    SecurityMachineClient create();

    default SecurityMachineClient create(String poolType) {
        return create();
    }

    String getType();

    /**
     * @return null when the machine named by the message answers, else the error
     */
    default ErrorCode testConnection(AddSecurityMachineMessage msg) {
        return null;
    }
}
