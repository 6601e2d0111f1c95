/*
 * Supplies NFS primary storage to the crypto layer. It reports the type "NFS", wraps a storage
 * record in an NfsCryptoBase, and loads inventory by UUID.
 */
package org.fenlario.crypto.datacrypto.nfs;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.crypto.datacrypto.CryptoPrimaryStorageFactory;
import org.fenlario.header.storage.primary.PrimaryStorage;
import org.fenlario.header.storage.primary.PrimaryStorageInventory;
import org.fenlario.header.storage.primary.PrimaryStorageVO;

public class CryptoNfsPrimaryStorageFactory implements CryptoPrimaryStorageFactory {
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getPrimaryStorageType() {
        return "NFS";
    }

    @Override
    public PrimaryStorage getPrimaryStorage(PrimaryStorageVO vo) {
        return new NfsCryptoBase(vo);
    }

    @Override
    public PrimaryStorageInventory getInventory(String uuid) {
        // Reads through the injected DatabaseFacade, so dbf must be set before this runs. Whatever
        // findByUuid returns is handed to valueOf unchanged.
        return PrimaryStorageInventory.valueOf(dbf.findByUuid(uuid, PrimaryStorageVO.class));
    }
}
