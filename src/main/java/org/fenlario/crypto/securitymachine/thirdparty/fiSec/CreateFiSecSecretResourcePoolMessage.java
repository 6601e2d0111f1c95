/*
 * Request to create a FiSec secret resource pool; adds the key number used for the pool's crypto
 * calls.
 */
package org.fenlario.crypto.securitymachine.thirdparty.fiSec;

import org.fenlario.crypto.securitymachine.secretresourcepool.CreateSecretResourcePoolMessage;

public interface CreateFiSecSecretResourcePoolMessage extends CreateSecretResourcePoolMessage {
    String getKeyNum();
}
