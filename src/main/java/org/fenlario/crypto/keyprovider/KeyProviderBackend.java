package org.fenlario.crypto.keyprovider;

import org.fenlario.header.keyprovider.KeyProviderVO;

/**
 * Key work of one provider type: health and wrapping of data keys under the provider's key
 * encryption key (KEK), named by kekRef and keyVersion.
 */
public interface KeyProviderBackend extends KeyProviderFactory {
    /**
     * Refreshes the provider's stored flags when realtime is true. Returns null when the provider
     * is available, else the reason.
     */
    String checkHealth(KeyProviderVO vo, boolean realtime);

    /**
     * A null kekRef lets the provider make or choose the KEK, a null keyVersion takes its current
     * version.
     */
    WrappedKey wrap(KeyProviderVO vo, String kekRef, Integer keyVersion, byte[] dek);

    byte[] unwrap(KeyProviderVO vo, String kekRef, Integer keyVersion, String wrappedDek);

    /**
     * Returns the KEK version that follows currentVersion.
     */
    int rotate(KeyProviderVO vo, String kekRef, int currentVersion);

    class WrappedKey {
        public final String kekRef;
        public final int keyVersion;
        public final String wrappedDek;

        public WrappedKey(String kekRef, int keyVersion, String wrappedDek) {
            this.kekRef = kekRef;
            this.keyVersion = keyVersion;
            this.wrappedDek = wrappedDek;
        }
    }
}
