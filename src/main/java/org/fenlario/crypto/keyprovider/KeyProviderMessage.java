package org.fenlario.crypto.keyprovider;

/**
 * Implemented by messages that target a key provider identified by
 * {@link #getKeyProviderUuid()}.
 */
public interface KeyProviderMessage {
    String getKeyProviderUuid();
}
