/*
 * Extends the generic pool-creation message with SanSec fields read through getters: key index,
 * management IP, port, username, password, and SM3 and SM4 key strings.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import org.fenlario.crypto.securitymachine.secretresourcepool.CreateSecretResourcePoolMessage;

public interface CreateSanSecSecretResourcePoolMessage extends CreateSecretResourcePoolMessage {
    Integer getKeyIndex();
    String getManagementIp();
    Integer getPort();
    String getUsername();
    String getPassword();
    String getSm3Key();
    String getSm4Key();
}
