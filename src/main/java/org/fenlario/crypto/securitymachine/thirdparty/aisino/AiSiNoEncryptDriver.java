/*
 * Serves the platform's encrypt-driver interface for the "AiSiNo" driver type by passing SM4 work
 * to SecurityMachineHelper. The one-argument methods throw OperationFailureException on failure,
 * while the two-argument ones return the ErrorableValue so their callers handle errors themselves.
 */
package org.fenlario.crypto.securitymachine.thirdparty.aisino;

import org.fenlario.core.encrypt.EncryptDriver;
import org.fenlario.core.encrypt.EncryptDriverType;
import org.fenlario.core.encrypt.EncryptType;
import org.fenlario.crypto.securitymachine.SecurityMachineHelper;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

import static org.fenlario.core.Platform.operr;

public class AiSiNoEncryptDriver implements EncryptDriver {
    private final static CLogger logger = Utils.getLogger(AiSiNoEncryptDriver.class);

    /**
     * Each driver instance builds its own helper rather than receiving a shared one.
     */
    private SecurityMachineHelper securityMachineHelper = new SecurityMachineHelper();

    @Override
    public EncryptDriverType getDriverType() {
        return new EncryptDriverType("AiSiNo");
    }

    public String encrypt(String obtainSM4) {
        // The helper's error is attached as the cause, so its detail survives inside the thrown
        // exception.
        ErrorableValue<String> res = encrypt(obtainSM4, EncryptType.SM4.toString());
        if (!res.isSuccess()) {
            throw new OperationFailureException(operr("%s encrypt failed", "AiSiNoEncryptDriver encrypt failed").withCause(res.error));
        }

        return res.result;
    }

    public String decrypt(String encryptedSM4) {
        ErrorableValue<String> res = decrypt(encryptedSM4, EncryptType.SM4.toString());
        if (!res.isSuccess()) {
            throw new OperationFailureException(operr("%s decrypt failed", "AiSiNoEncryptDriver decrypt failed").withCause(res.error));
        }

        return res.result;
    }

    public ErrorableValue<String> encrypt(String obtainSM4, String algType) {
        // The algorithm type is passed through unchanged, so this overload can request a type
        // other than SM4.
        return securityMachineHelper.encrypt(obtainSM4, algType, String.format("%s encrypt failed", getDriverType().toString()));
    }

    public ErrorableValue<String> decrypt(String encryptedSM4, String algType) {
        return securityMachineHelper.decrypt(encryptedSM4, algType, String.format("%s decrypt failed", getDriverType().toString()));
    }
}
