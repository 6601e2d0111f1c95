/*
 * Encryption driver registered under the KoAl type that hands all work to SecurityMachineHelper.
 * The two-argument methods return errors as values. The one-argument forms fix the agreement to
 * SM4, wrap any error and throw OperationFailureException, so callers can choose between result
 * values and exceptions.
 */
package org.fenlario.crypto.securitymachine.thirdparty.koal;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.encrypt.EncryptDriver;
import org.fenlario.core.encrypt.EncryptDriverType;
import org.fenlario.core.encrypt.EncryptType;
import org.fenlario.crypto.securitymachine.SecurityMachineHelper;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class KoAlEncryptDriver implements EncryptDriver {
    private static final CLogger logger = Utils.getLogger(KoAlEncryptDriver.class);

    @Autowired
    protected SecurityMachineHelper securityMachineHelper;

    @Override
    public EncryptDriverType getDriverType() {
        return new EncryptDriverType("KoAl");
    }

    public String encrypt(String plain) {
        // Always uses SM4; a failure is rethrown with the driver type in the text, for example
        // "KoAl encrypt failed".
        ErrorableValue<String> res = encrypt(plain, EncryptType.SM4.toString());
        if (res.error != null) {
            throw new OperationFailureException(Platform.operr(res.error, "%s encrypt failed", getDriverType().toString()));
        }
        return res.result;
    }

    public String decrypt(String cipher) {
        ErrorableValue<String> res = decrypt(cipher, EncryptType.SM4.toString());
        if (res.error != null) {
            throw new OperationFailureException(Platform.operr(res.error, "%s decrypt failed", getDriverType().toString()));
        }
        return res.result;
    }

    public ErrorableValue<String> encrypt(String plain, String agreement) {
        // The formatted text is passed to the helper as its failure message; the agreement is
        // forwarded unchanged.
        return securityMachineHelper.encrypt(plain, agreement, String.format("%s encrypt failed", getDriverType().toString()));
    }

    public ErrorableValue<String> decrypt(String cipher, String agreement) {
        return securityMachineHelper.decrypt(cipher, agreement, String.format("%s decrypt failed", getDriverType().toString()));
    }
}
