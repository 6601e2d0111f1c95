/*
 * Authenticates callers from attached-signature data that a security machine verifies.
 * decryptCipherText verifies the signature and parses the signer's certificate. It then builds a
 * decrypt struct holding the certificate fields and the signed original text, and checks that
 * struct for validity. authenticate chains this with the plain-text and certificate checkers.
 * intercept always returns an operation-not-supported error, so authenticate is the only path that
 * yields a certificate here.
 */
package org.fenlario.crypto.auth;

import java.security.cert.X509Certificate;

import lombok.SneakyThrows;
import org.fenlario.core.Platform;
import org.fenlario.crypto.ccs.CCSCertificateErrors;
import org.fenlario.crypto.datatype.CCSCertificateStruct;
import org.fenlario.crypto.datatype.CCSDecryptStruct;
import org.fenlario.crypto.securitymachine.AttachVerifyPair;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class UKeyCryptoAuthenticationFacade extends AbstractCryptoAuthenticationFacade {
    private static final CLogger logger = Utils.getLogger(UKeyCryptoAuthenticationFacade.class);

    /**
     * Null until initBySetting assigns it; getSetting returns it.
     */
    CryptoAuthenticationHelper.AuthSupportSetting setting;

    public UKeyCryptoAuthenticationFacade() {}

    @Override
    public AuthenticationType type() {
        return AuthenticationType.UKey;
    }

    @Override
    protected CryptoAuthenticationHelper.AuthSupportSetting getSetting() {
        return setting;
    }

    UKeyCryptoAuthenticationFacade initBySetting(CryptoAuthenticationHelper.AuthSupportSetting setting) {
        this.setting = setting;
        return this;
    }

    @SneakyThrows
    public ErrorableValue<CCSDecryptStruct> decryptCipherText(String cipherText) {
        CCSDecryptStruct ret;
        // The early returns inside the block still close the client.
        try (SecurityMachineClient smClient = initSecurityMachineClient()) {
            ErrorableValue<AttachVerifyPair> value = smClient.attachedVerify(cipherText);
            // Each failure stage maps to its own code: a failed verification gives
            // CCS_CERTIFICATE_AUTH_FAIL, a failed certificate parse gives
            // CCS_CERTIFICATE_PARSING_ERROR, and any exception gives
            // CCS_CERTIFICATE_AUTH_SOURCE_NOT_EXISTS.
            if (!value.isSuccess()) {
                return ErrorableValue.ofErrorCode(Platform.err(CCSCertificateErrors.CCS_CERTIFICATE_AUTH_FAIL, "failed to decrypt cipher text").withCause(value.error));
            }

            AttachVerifyPair pair = value.result;
            ErrorableValue<X509Certificate> ev = smClient.genericCertificate(pair.getCertificateText());
            if (!ev.isSuccess()) {
                return ErrorableValue.ofErrorCode(Platform.err(CCSCertificateErrors.CCS_CERTIFICATE_PARSING_ERROR, "failed to decrypt cipher text").withCause(ev.error));
            }

            ret = CryptoAuthenticationHelper.generateCSSStruct(ev.result);
            // The original text recovered from the signature becomes the plain text that
            // authenticate passes to the plain-text checker.
            ret.setPlainText(pair.getOriginText());
        } catch (Exception e) {
            return ErrorableValue.ofErrorCode(Platform.err(CCSCertificateErrors.CCS_CERTIFICATE_AUTH_SOURCE_NOT_EXISTS, "failed to decrypt cipher text").withException(e));
        }

        // Validation runs only after the client is closed and the struct is fully built; a null
        // error code means the struct is valid.
        ErrorCode errorCode = ret.checkValidation();
        return errorCode == null ? ErrorableValue.of(ret) : ErrorableValue.ofErrorCode(errorCode);
    }

    @Override
    public ErrorableValue<CCSCertificateStruct> intercept(String cipherText) {
        return ErrorableValue.ofErrorCode(Platform.operr("operation not supported"));
    }

    @Override
    public ErrorableValue<CCSCertificateStruct> authenticate(String cipherText) {
        ErrorableValue<CCSDecryptStruct> decrypted = decryptCipherText(cipherText);
        if (!decrypted.isSuccess()) {
            return ErrorableValue.ofErrorCode(createErrorCodeOnDecryptFail(decrypted.error, this::createErrorCodeOnAuthBundleDecryptFail));
        }

        // The plain text is checked first and the certificate second. The decrypt struct, a
        // CCSCertificateStruct subtype, is then returned as the certificate.
        ErrorCode err = plainTextChecker.apply(decrypted.result.getPlainText());
        if (err != null) {
            return ErrorableValue.ofErrorCode(err);
        }

        err = certificateChecker.apply(decrypted.result);
        if (err != null) {
            return ErrorableValue.ofErrorCode(err);
        }

        return ErrorableValue.of(decrypted.result);
    }
}
