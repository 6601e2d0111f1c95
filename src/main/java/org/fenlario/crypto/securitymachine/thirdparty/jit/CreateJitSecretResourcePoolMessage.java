/*
 * Marker type tagging a create-pool message as belonging to the Jit model.
 */
package org.fenlario.crypto.securitymachine.thirdparty.jit;

import org.fenlario.crypto.securitymachine.secretresourcepool.CreateSecretResourcePoolMessage;

public interface CreateJitSecretResourcePoolMessage extends CreateSecretResourcePoolMessage {
}
