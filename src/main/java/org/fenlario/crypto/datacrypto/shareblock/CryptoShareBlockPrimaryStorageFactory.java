/*
 * Supplies the crypto layer with storage objects for the "SharedBlock" primary storage type. It
 * wraps a storage record in a ShareBlockCryptoBase and loads inventories from the database by
 * uuid.
 */
package org.fenlario.crypto.datacrypto.shareblock;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.crypto.datacrypto.CryptoPrimaryStorageFactory;
import org.fenlario.header.storage.primary.PrimaryStorage;
import org.fenlario.header.storage.primary.PrimaryStorageInventory;
import org.fenlario.header.storage.primary.PrimaryStorageVO;

public class CryptoShareBlockPrimaryStorageFactory implements CryptoPrimaryStorageFactory {
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getPrimaryStorageType() {
        return "SharedBlock";
    }

    @Override
    public PrimaryStorage getPrimaryStorage(PrimaryStorageVO vo) {
        return new ShareBlockCryptoBase(vo);
    }

    @Override
    public PrimaryStorageInventory getInventory(String uuid) {
        // Reads the PrimaryStorageVO by uuid through the autowired facade and converts it straight
        // into an inventory.
        return PrimaryStorageInventory.valueOf(dbf.findByUuid(uuid, PrimaryStorageVO.class));
    }
}
