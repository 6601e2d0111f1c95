/*
 * Supplies CephBackupStorageMonVO as the resource class for the behaviour inherited from
 * IntegrityBaseFactory, with no other overrides.
 */
package org.fenlario.crypto.datacrypto.integrity;

import org.fenlario.storage.ceph.backup.CephBackupStorageMonVO;

public class CephBackupStorageMonIntegrityFactory extends IntegrityBaseFactory {

    @Override
    public Class<?> getResourceClass() {
        return CephBackupStorageMonVO.class;
    }
}
