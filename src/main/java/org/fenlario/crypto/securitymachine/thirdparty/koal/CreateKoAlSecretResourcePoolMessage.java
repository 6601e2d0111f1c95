/*
 * Declares the extra inputs a request to create a KoAl secret resource pool carries: management
 * address, port and secret key.
 */
package org.fenlario.crypto.securitymachine.thirdparty.koal;

import org.fenlario.crypto.securitymachine.secretresourcepool.CreateSecretResourcePoolMessage;

public interface CreateKoAlSecretResourcePoolMessage extends CreateSecretResourcePoolMessage {
    String getManagementIp();

    Integer getPort();

    String getSecretKey();
}
