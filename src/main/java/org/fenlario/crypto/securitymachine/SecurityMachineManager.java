/*
 * Declares lookup of per-model security machine clients and factories, plus security machine
 * message handling.
 */
package org.fenlario.crypto.securitymachine;

import org.fenlario.header.message.Message;

public interface SecurityMachineManager {
    void handleMessage(Message msg);

    SecurityMachineClient getSecurityMachineClient(String model);

    SecurityMachineClientFactory getSecurityMachineClientFactory(String model);
}
