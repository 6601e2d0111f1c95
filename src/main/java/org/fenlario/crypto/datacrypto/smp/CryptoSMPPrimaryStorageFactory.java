/*
 * Plugs shared-mount-point primary storage into the crypto storage factory contract: it reports
 * the type string "SharedMountPoint", wraps each storage record in a new SMPCryptoBase, and builds
 * an inventory from a record loaded by UUID.
 */
package org.fenlario.crypto.datacrypto.smp;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.crypto.datacrypto.CryptoPrimaryStorageFactory;
import org.fenlario.header.storage.primary.PrimaryStorage;
import org.fenlario.header.storage.primary.PrimaryStorageInventory;
import org.fenlario.header.storage.primary.PrimaryStorageVO;

public class CryptoSMPPrimaryStorageFactory implements CryptoPrimaryStorageFactory {
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getPrimaryStorageType() {
        return "SharedMountPoint";
    }

    @Override
    public PrimaryStorage getPrimaryStorage(PrimaryStorageVO vo) {
        return new SMPCryptoBase(vo);
    }

    @Override
    public PrimaryStorageInventory getInventory(String uuid) {
        // The lookup result goes straight into valueOf, so this method does not check for an
        // unknown UUID.
        return PrimaryStorageInventory.valueOf(dbf.findByUuid(uuid, PrimaryStorageVO.class));
    }
}
