/*
 * Contract for a primary storage source of one type: it names that type, builds a PrimaryStorage
 * from a PrimaryStorageVO, and finds inventories by uuid.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.header.storage.primary.PrimaryStorage;
import org.fenlario.header.storage.primary.PrimaryStorageInventory;
import org.fenlario.header.storage.primary.PrimaryStorageVO;

public interface CryptoPrimaryStorageFactory {
    String getPrimaryStorageType();

    PrimaryStorage getPrimaryStorage(PrimaryStorageVO vo);

    PrimaryStorageInventory getInventory(String uuid);
}
