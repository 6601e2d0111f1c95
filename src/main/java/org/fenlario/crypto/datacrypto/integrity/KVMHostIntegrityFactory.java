/*
 * Supplies KVMHostVO as the resource class for the behaviour inherited from IntegrityBaseFactory.
 */
package org.fenlario.crypto.datacrypto.integrity;

import org.fenlario.kvm.KVMHostVO;

public class KVMHostIntegrityFactory extends IntegrityBaseFactory {

    @Override
    public Class<?> getResourceClass() {
        return KVMHostVO.class;
    }
}
