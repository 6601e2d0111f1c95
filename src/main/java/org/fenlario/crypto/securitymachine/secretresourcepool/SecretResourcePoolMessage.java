/*
 * Implemented by messages aimed at one pool, exposing that pool's uuid.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

public interface SecretResourcePoolMessage {
    String getSecretResourcePoolUuid();
}
