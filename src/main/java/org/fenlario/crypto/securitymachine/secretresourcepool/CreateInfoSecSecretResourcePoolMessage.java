/*
 * Adds an integer connection mode to the pool creation message contract.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

public interface CreateInfoSecSecretResourcePoolMessage extends CreateSecretResourcePoolMessage {
    int getConnectionMode();
}
