/*
 * Supplies AccountVO as the resource class for the behaviour inherited from IntegrityBaseFactory,
 * adding nothing else.
 */
package org.fenlario.crypto.datacrypto.integrity;

import org.fenlario.header.identity.AccountVO;

public class AccountIntegrityFactory extends IntegrityBaseFactory {
    @Override
    public Class<?> getResourceClass() {
        return AccountVO.class;
    }


}
