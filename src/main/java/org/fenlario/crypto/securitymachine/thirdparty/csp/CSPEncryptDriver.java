/*
 * Encryption driver of type "CSP". All encrypt and decrypt logic comes from EncryptBaseDriver, and
 * a new EncryptDriverType is created on each call.
 */
package org.fenlario.crypto.securitymachine.thirdparty.csp;

import org.fenlario.core.encrypt.EncryptDriverType;
import org.fenlario.crypto.securitymachine.thirdparty.EncryptBaseDriver;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class CSPEncryptDriver extends EncryptBaseDriver {
    private static final CLogger logger = Utils.getLogger(CSPEncryptDriver.class);

    @Override
    public EncryptDriverType getDriverType() {
        return new EncryptDriverType("CSP");
    }
}
