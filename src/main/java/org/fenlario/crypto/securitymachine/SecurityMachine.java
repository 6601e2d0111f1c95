/*
 * Security machine contract; for example, buildId("abc") gives "SecurityMachine-abc".
 */
package org.fenlario.crypto.securitymachine;

import org.fenlario.header.message.Message;

public interface SecurityMachine {
    String idPrefix = "SecurityMachine-";

    static String buildId(String uuid) {
        return idPrefix + uuid;
    }

    void handleMessage(Message msg);

    String getId();

}
