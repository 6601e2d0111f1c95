/*
 * Plugs Ceph into the crypto primary-storage lookup: it reports the type name "Ceph", wraps a
 * storage record in a CephCryptoBase, and loads inventories from the Ceph-specific records.
 */
package org.fenlario.crypto.datacrypto.ceph;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.crypto.datacrypto.CryptoPrimaryStorageFactory;
import org.fenlario.header.storage.primary.PrimaryStorage;
import org.fenlario.header.storage.primary.PrimaryStorageInventory;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.storage.ceph.primary.CephPrimaryStorageInventory;
import org.fenlario.storage.ceph.primary.CephPrimaryStorageVO;

public class CryptoCephPrimaryStorageFactory implements CryptoPrimaryStorageFactory {
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getPrimaryStorageType() {
        return "Ceph";
    }

    @Override
    public PrimaryStorage getPrimaryStorage(PrimaryStorageVO vo) {
        // Each call builds a new base; no instance is cached.
        return new CephCryptoBase(vo);
    }

    @Override
    public PrimaryStorageInventory getInventory(String uuid) {
        // The UUID is looked up as a CephPrimaryStorageVO, so the UUID of another storage type
        // finds no Ceph row.
        return CephPrimaryStorageInventory.valueOf(dbf.findByUuid(uuid, CephPrimaryStorageVO.class));
    }
}
