/*
 * Entry point for pool messages, lookup of the factory that serves a pool model, and lookup of a
 * key of a given type within a pool.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.fenlario.header.message.Message;
import org.fenlario.header.securitymachine.SecurityMachineKeyType;

public interface SecretResourcePoolManager {
    void handleMessage(Message msg);

    SecretResourcePoolFactory getSecretResourcePoolFactory(String model);

    String findKey(String resourcePoolUuid, SecurityMachineKeyType type);
}
