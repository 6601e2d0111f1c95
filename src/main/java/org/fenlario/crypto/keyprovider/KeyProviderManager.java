/*
 * Declares the lookup of the key provider factory for one provider type.
 */
package org.fenlario.crypto.keyprovider;

import org.fenlario.header.keyprovider.KeyProviderType;

public interface KeyProviderManager {
    KeyProviderFactory getKeyProviderFactory(KeyProviderType type);
}
