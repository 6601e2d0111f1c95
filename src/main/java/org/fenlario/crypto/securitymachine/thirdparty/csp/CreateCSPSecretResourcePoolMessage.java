/*
 * Contract a create message must implement before the CSP factory will accept it; it exposes the
 * connection fields the factory copies.
 */
package org.fenlario.crypto.securitymachine.thirdparty.csp;

import org.fenlario.crypto.securitymachine.secretresourcepool.CreateSecretResourcePoolMessage;

public interface CreateCSPSecretResourcePoolMessage extends CreateSecretResourcePoolMessage {

    String getManagementIp();

    Integer getPort();

    String getAppId();

    String getAppKey();

    String getKeyId();

    String getUserId();

    String getProtocol();
}
