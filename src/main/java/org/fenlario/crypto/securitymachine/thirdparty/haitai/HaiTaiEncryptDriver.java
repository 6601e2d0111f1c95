/*
 * Encryption driver of type HaiTai that hands encryption and decryption to SecurityMachineHelper.
 * The one-argument methods fix the algorithm to SM4 and turn an error value into a thrown
 * OperationFailureException. The two-argument methods pass the chosen algorithm and return the
 * error value as they get it. Each failure message is built from the driver type.
 */
package org.fenlario.crypto.securitymachine.thirdparty.haitai;

import org.fenlario.core.Platform;
import org.fenlario.core.encrypt.EncryptDriver;
import org.fenlario.core.encrypt.EncryptDriverType;
import org.fenlario.core.encrypt.EncryptType;
import org.fenlario.crypto.securitymachine.SecurityMachineHelper;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class HaiTaiEncryptDriver implements EncryptDriver {
    private static final CLogger logger = Utils.getLogger(HaiTaiEncryptDriver.class);

    /**
     * Each driver instance creates its own helper instead of receiving one by injection.
     */
    private SecurityMachineHelper securityMachineHelper = new SecurityMachineHelper();

    @Override
    public EncryptDriverType getDriverType() {
        return new EncryptDriverType("HaiTai");
    }

    public String encrypt(String data) {
        // A non-null error is rethrown with the helper's error as its cause; otherwise the result
        // is returned as is.
        ErrorableValue<String> res = this.encrypt(data, EncryptType.SM4.toString());
        if (res.error != null) {
            throw new OperationFailureException(Platform.operr("%s encrypt failed", getDriverType().toString()).withCause(res.error));
        }
        return res.result;
    }

    public String decrypt(String data) {
        ErrorableValue<String> res = this.decrypt(data, EncryptType.SM4.toString());
        if (res.error != null) {
            throw new OperationFailureException(Platform.operr("%s decrypt failed", getDriverType().toString()).withCause(res.error));
        }
        return res.result;
    }

    public ErrorableValue<String> encrypt(String data, String algType) {
        return securityMachineHelper.encrypt(data, algType, String.format("%s encrypt failed", getDriverType().toString()));
    }

    public ErrorableValue<String> decrypt(String data, String algType) {
        return securityMachineHelper.decrypt(data, algType, String.format("%s decrypt failed", getDriverType().toString()));
    }
}
