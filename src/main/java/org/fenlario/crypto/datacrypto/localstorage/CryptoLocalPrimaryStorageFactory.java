/*
 * Connects local primary storage to the crypto layer. It reports the type name "LocalStorage",
 * wraps a storage record in a LocalStorageCryptoBase, and builds an inventory by loading the
 * storage record by UUID through the injected database facade.
 */
package org.fenlario.crypto.datacrypto.localstorage;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.crypto.datacrypto.CryptoPrimaryStorageFactory;
import org.fenlario.header.storage.primary.PrimaryStorage;
import org.fenlario.header.storage.primary.PrimaryStorageInventory;
import org.fenlario.header.storage.primary.PrimaryStorageVO;

public class CryptoLocalPrimaryStorageFactory implements CryptoPrimaryStorageFactory {
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getPrimaryStorageType() {
        return "LocalStorage";
    }

    @Override
    public PrimaryStorage getPrimaryStorage(PrimaryStorageVO vo) {
        // Each call builds a new handler around the given record, and nothing is cached here.
        return new LocalStorageCryptoBase(vo);
    }

    @Override
    public PrimaryStorageInventory getInventory(String uuid) {
        // Spring injects dbf through @Autowired, so this only works when the factory is a
        // Spring-managed bean.
        return PrimaryStorageInventory.valueOf(dbf.findByUuid(uuid, PrimaryStorageVO.class));
    }
}
