/*
 * Encryption driver that registers the FiSec pool type string as its driver type. The encryption
 * work itself comes from EncryptBaseDriver.
 */
package org.fenlario.crypto.securitymachine.thirdparty.fiSec;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.encrypt.EncryptDriverType;
import org.fenlario.crypto.securitymachine.SecurityMachineHelper;
import org.fenlario.crypto.securitymachine.thirdparty.EncryptBaseDriver;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class FiSecEncryptDriver extends EncryptBaseDriver {
    private static final CLogger logger = Utils.getLogger(FiSecEncryptDriver.class);

    @Autowired
    protected SecurityMachineHelper securityMachineHelper;

    @Override
    public EncryptDriverType getDriverType() {
        return new EncryptDriverType(FiSecSecretResourcePoolConstant.SECRET_RESOURCE_POOL_TYPE);
    }
}
