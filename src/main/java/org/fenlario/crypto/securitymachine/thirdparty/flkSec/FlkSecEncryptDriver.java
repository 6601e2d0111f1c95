/*
 * Encryption driver registered under the "FlkSec" type. Every operation passes through
 * SecurityMachineHelper with the algorithm name and a failure text built from the driver type. The
 * single-argument encrypt and decrypt fix the algorithm to SM4 and turn an error result into an
 * OperationFailureException. The two-argument forms return the ErrorableValue without throwing, so
 * callers choose between exception and error-value handling by which overload they call.
 */
package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import org.fenlario.core.Platform;
import org.fenlario.core.encrypt.EncryptDriver;
import org.fenlario.core.encrypt.EncryptDriverType;
import org.fenlario.core.encrypt.EncryptType;
import org.fenlario.crypto.securitymachine.SecurityMachineHelper;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class FlkSecEncryptDriver implements EncryptDriver {
    private static final CLogger logger = Utils.getLogger(FlkSecEncryptDriver.class);

    private SecurityMachineHelper securityMachineHelper = new SecurityMachineHelper();

    @Override
    public EncryptDriverType getDriverType() {
        return new EncryptDriverType("FlkSec");
    }

    public String encrypt(String data) {
        // A result with a non-null error throws, and the original error is attached as the cause.
        // Otherwise the plain string result is returned.
        ErrorableValue<String> res = encrypt(data, EncryptType.SM4.toString());
        if (res.error != null) {
            throw new OperationFailureException(Platform.operr("%s encrypt failed", getDriverType().toString()).withCause(res.error));
        }
        return res.result;
    }

    public String decrypt(String data) {
        // Mirrors encrypt: SM4 is fixed, and an error result throws OperationFailureException with
        // the original error attached as its cause.
        ErrorableValue<String> res = decrypt(data, EncryptType.SM4.toString());
        if (res.error != null) {
            throw new OperationFailureException(Platform.operr("%s decrypt failed", getDriverType().toString()).withCause(res.error));
        }
        return res.result;
    }

    public ErrorableValue<String> encrypt(String data, String algType) {
        // The failure text, for example "FlkSec encrypt failed", is built from the driver type's
        // string form.
        return securityMachineHelper.encrypt(data, algType, String.format("%s encrypt failed", getDriverType().toString()));
    }

    public ErrorableValue<String> decrypt(String data, String algType) {
        return securityMachineHelper.decrypt(data, algType, String.format("%s decrypt failed", getDriverType().toString()));
    }
}
