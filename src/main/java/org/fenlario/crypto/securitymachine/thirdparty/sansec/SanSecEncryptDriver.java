/*
 * Encryption driver built on EncryptBaseDriver whose behaviour shown here is to report the SanSec
 * type name, the same name the client factory reports.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.encrypt.EncryptDriverType;
import org.fenlario.crypto.securitymachine.SecurityMachineHelper;
import org.fenlario.crypto.securitymachine.thirdparty.EncryptBaseDriver;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class SanSecEncryptDriver extends EncryptBaseDriver {
    private static final CLogger logger = Utils.getLogger(SanSecEncryptDriver.class);
    @Autowired
    protected SecurityMachineHelper securityMachineHelper;

    @Override
    public EncryptDriverType getDriverType() {
        // Builds a new EncryptDriverType on each call from SanSecConstant.SECURITY_MACHINE_TYPE.
        return new EncryptDriverType(SanSecConstant.SECURITY_MACHINE_TYPE);
    }
}
