/*
 * Authenticates a cipher text by decrypting it through a security machine client and then applying
 * the inherited plain-text and certificate checkers, returning the decrypted struct or the first
 * error met. Interception is not supported in this variant. The setting supplied through
 * initBySetting is what getSetting later hands back to the base class. Each decryption opens its
 * own client and closes it when the call ends.
 */
package org.fenlario.crypto.auth;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.crypto.ccs.CCSCertificateErrors;
import org.fenlario.crypto.datatype.CCSCertificateStruct;
import org.fenlario.crypto.datatype.CCSDecryptStruct;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolManager;
import org.fenlario.crypto.securitymachine.thirdparty.jit.JitClient;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;

public class JitCryptoAuthenticationFacade extends AbstractCryptoAuthenticationFacade {
    @Autowired
    private SecretResourcePoolManager resourcePoolManager;

    CryptoAuthenticationHelper.AuthSupportSetting setting;

    /**
     * Stores the setting and returns this instance so it can be chained after construction; until
     * it is called, getSetting returns null.
     */
    JitCryptoAuthenticationFacade initBySetting(CryptoAuthenticationHelper.AuthSupportSetting setting) {
        this.setting = setting;
        return this;
    }

    @Override
    protected CryptoAuthenticationHelper.AuthSupportSetting getSetting() {
        return setting;
    }

    @Override
    public AuthenticationType type() {
        return AuthenticationType.Jit;
    }

    @Override
    public ErrorableValue<CCSCertificateStruct> intercept(String cipherText) {
        return ErrorableValue.ofErrorCode(Platform.operr("operation not supported"));
    }

    @Override
    public ErrorableValue<CCSCertificateStruct> authenticate(String cipherText) {
        // A failed decryption is not returned as is; its error is passed with the auth-bundle
        // callback to createErrorCodeOnDecryptFail, which builds the returned error code.
        ErrorableValue<CCSDecryptStruct> decryptResult = decryptCipherText(cipherText);
        if (!decryptResult.isSuccess()) {
            return ErrorableValue.ofErrorCode(createErrorCodeOnDecryptFail(decryptResult.error, this::createErrorCodeOnAuthBundleDecryptFail));
        }

        // The plain-text check runs before the certificate check, and the first non-null error
        // code ends the method, so a struct whose plain text is rejected never reaches
        // certificateChecker.
        ErrorCode errorCode = plainTextChecker.apply(decryptResult.result.getPlainText());
        if (errorCode != null) {
            return ErrorableValue.ofErrorCode(errorCode);
        }

        errorCode = certificateChecker.apply(decryptResult.result);
        if (errorCode != null) {
            return ErrorableValue.ofErrorCode(errorCode);
        }

        return ErrorableValue.of(decryptResult.result);
    }

    public ErrorableValue<CCSDecryptStruct> decryptCipherText(String cipherText) {
        CCSDecryptStruct decryptStruct;
        // The client comes from initSecurityMachineClient cast to JitClient; try-with-resources
        // closes it on every path, including the early returns inside the block.
        try (JitClient client = (JitClient) initSecurityMachineClient()) {
            ErrorableValue<CCSDecryptStruct> result = client.generateCCSDecryptStruct(cipherText);
            if (!result.isSuccess()) {
                // Client failures are wrapped as a certificate parsing error that keeps the
                // client's error as its cause.
                return ErrorableValue.ofErrorCode(Platform.err(
                        CCSCertificateErrors.CCS_CERTIFICATE_PARSING_ERROR,
                        result.error, "failed to decrypt cipher text"
                ));

            }

            decryptStruct = result.result;
            // The plain text is fetched by a second client call on the same cipher text and
            // attached to the struct before the client is closed.
            decryptStruct.setPlainText(client.getPlainText(cipherText));
        } catch (Exception e) {
            return ErrorableValue.ofErrorCode(Platform.err(
                    CCSCertificateErrors.CCS_CERTIFICATE_AUTH_SOURCE_NOT_EXISTS,
                    "failed to decrypt cipher text: %s",
                    e.getMessage())
            );
        }

        // Validation runs after the client is closed; a null error code means the struct passed.
        ErrorCode errorCode = decryptStruct.checkValidation();
        return errorCode == null ? ErrorableValue.of(decryptStruct) :
                ErrorableValue.ofErrorCode(errorCode);
    }
}
