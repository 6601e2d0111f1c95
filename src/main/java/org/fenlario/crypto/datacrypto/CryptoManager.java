/*
 * Looks up primary-storage crypto factories by type and lists the supported integrity resource
 * types.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Set;

public interface CryptoManager {
    CryptoPrimaryStorageFactory getCryptoPrimaryStorageFactory(String pstype);

    Set<String> getSupportedIntegrityResourceType();
}
