/*
 * Supplies CephPrimaryStorageMonVO as the resource class for the behaviour inherited from
 * IntegrityBaseFactory, with no other overrides.
 */
package org.fenlario.crypto.datacrypto.integrity;

import org.fenlario.storage.ceph.primary.CephPrimaryStorageMonVO;

public class CephPrimaryStorageMonIntegrityFactory extends IntegrityBaseFactory {

    @Override
    public Class<?> getResourceClass() {
        return CephPrimaryStorageMonVO.class;
    }
}
