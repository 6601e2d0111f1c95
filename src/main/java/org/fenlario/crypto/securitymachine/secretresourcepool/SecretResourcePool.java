/*
 * Contract of every secret resource pool: handle a routed message and look up a key label by type;
 * static helpers build per-pool labels.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.fenlario.header.message.Message;
import org.fenlario.header.securitymachine.SecurityMachineKeyType;

public interface SecretResourcePool {
    /**
     * Label of the pool's data protection key on its machines.
     */
    static String buildDataProtectToken(String poolUuid) {
        return String.format("data-protect-%s", poolUuid);
    }

    /**
     * For example, pool uuid "p1" gives "hmac-p1".
     */
    static String buildHmacToken(String poolUuid) {
        return String.format("hmac-%s", poolUuid);
    }

    void handleMessage(Message msg);

    String findByKey(SecurityMachineKeyType type);
}
