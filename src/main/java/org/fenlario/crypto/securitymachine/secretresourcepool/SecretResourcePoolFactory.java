/*
 * Contract for one pool model: it creates a pool row from a creation message, loads a pool's
 * inventory by uuid and wraps a row as a SecretResourcePool, while the model string identifies
 * which factory handles a pool.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.fenlario.header.securitymachine.SecretResourcePoolInventory;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;

public interface SecretResourcePoolFactory {
    String getSecretResourcePoolModel();

    SecretResourcePoolVO createSecretResourcePool(SecretResourcePoolVO vo, CreateSecretResourcePoolMessage msg);

    SecretResourcePoolInventory getSecretResourcePoolInventory(String uuid);

    SecretResourcePool getSecretResourcePool(SecretResourcePoolVO vo);

    /**
     * Pools without a ukey type answer an empty string.
     */
    default String getSecretResourcePoolUkeyType(String uuid) {
        return "";
    }
}
