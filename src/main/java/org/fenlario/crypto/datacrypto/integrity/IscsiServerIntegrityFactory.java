/*
 * Supplies IscsiServerVO as the resource class for the behaviour inherited from
 * IntegrityBaseFactory, nothing more.
 */
package org.fenlario.crypto.datacrypto.integrity;

import org.fenlario.storage.device.iscsi.IscsiServerVO;

public class IscsiServerIntegrityFactory extends IntegrityBaseFactory {

    @Override
    public Class<?> getResourceClass() {
        return IscsiServerVO.class;
    }
}
