/*
 * Authenticates callers through a digital envelope that a security machine opens, using keys
 * looked up for the current secret resource pool. intercept decrypts the cipher text, runs the
 * plain-text checker on the opened content and then the certificate checker on the signer's
 * certificate, and stops at the first error. authenticate does no decryption: it checks the
 * credentials as plain text and takes the certificate from system tags. initBySetting supplies the
 * setting that getSetting returns.
 */
package org.fenlario.crypto.auth;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.crypto.ccs.CCSCertificateErrors;
import org.fenlario.crypto.datatype.CCSCertificateStruct;
import org.fenlario.crypto.datatype.MSEnvelope;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolManager;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.securitymachine.SecurityMachineKeyType;

public class MSEnvelopeCryptoAuthenticationFacade extends AbstractCryptoAuthenticationFacade {
    private CryptoAuthenticationHelper.AuthSupportSetting setting;

    @Autowired
    private SecretResourcePoolManager resourcePoolManager;

    public MSEnvelopeCryptoAuthenticationFacade() {}

    @Override
    public AuthenticationType type() {
        return AuthenticationType.MSEnvelope;
    }

    MSEnvelopeCryptoAuthenticationFacade initBySetting(CryptoAuthenticationHelper.AuthSupportSetting setting) {
        this.setting = setting;
        return this;
    }

    @Override
    protected CryptoAuthenticationHelper.AuthSupportSetting getSetting() {
        return setting;
    }

    @Override
    public Map<String, String> additionLoginProperties(String accountUuid) {
        Map<String, String> params = new HashMap<>();

        String resourcePoolUuid = CryptoAuthenticationHelper.currentResourcePoolUuid();
        // The current pool's encryption public key is returned under encryptPublicKey. If findKey
        // returns null, HashMap stores that null as the value.
        String encryptPublicKey = resourcePoolManager.findKey(resourcePoolUuid, SecurityMachineKeyType.EncryptPublicKey);

        params.put("encryptPublicKey", encryptPublicKey);
        return params;
    }

    @SneakyThrows
    public ErrorableValue<MSEnvelope> decryptCipherText(String cipherText) {
        String resourcePoolUuid = CryptoAuthenticationHelper.currentResourcePoolUuid();
        // This lookup sits outside the try, so its failures are not turned into an error code.
        // They propagate instead, and SneakyThrows lets checked exceptions through undeclared.
        String resourcePoolEncryptSubjectDN = resourcePoolManager.findKey(resourcePoolUuid, SecurityMachineKeyType.EncryptSubjectDN);

        // Try-with-resources closes the client on every exit. Any exception from opening,
        // decrypting or closing becomes a CCS_CERTIFICATE_AUTH_SOURCE_NOT_EXISTS error that
        // carries the exception message.
        try (SecurityMachineClient smClient = initSecurityMachineClient()) {
            return smClient.decryptMSEnvelope(cipherText, resourcePoolEncryptSubjectDN);
        } catch (Exception e) {
            return ErrorableValue.ofErrorCode(Platform.err(CCSCertificateErrors.CCS_CERTIFICATE_AUTH_SOURCE_NOT_EXISTS,
                    "failed to decrypt cipher text: %s", e.getMessage()));
        }
    }

    @Override
    public ErrorableValue<CCSCertificateStruct> intercept(String cipherText) {
        ErrorableValue<MSEnvelope> decrypted = decryptCipherText(cipherText);
        if (!decrypted.isSuccess()) {
            return ErrorableValue.ofErrorCode(createErrorCodeOnDecryptFail(decrypted.error, this::createErrorCodeOnAuthBundleDecryptFail));
        }

        // The plain text is checked before the certificate. A checker that stores parsed JSON has
        // therefore already run even when the certificate is rejected next.
        ErrorCode err = plainTextChecker.apply(decrypted.result.toPlainText());
        if (err != null) {
            return ErrorableValue.ofErrorCode(err);
        }

        err = certificateChecker.apply(decrypted.result.signCertificate);
        if (err != null) {
            return ErrorableValue.ofErrorCode(err);
        }

        // The signer's certificate is the result; only the plain-text checker sees the decrypted
        // content.
        return ErrorableValue.of(decrypted.result.signCertificate);
    }

    @Override
    public ErrorableValue<CCSCertificateStruct> authenticate(String credentials) {
        // The credentials are treated as already-plain text and passed to the checker without
        // decryption.
        ErrorCode err = plainTextChecker.apply(credentials);
        if (err != null) {
            return ErrorableValue.ofErrorCode(err);
        }

        ErrorableValue<CCSCertificateStruct> certificateAttr = CryptoAuthenticationHelper.recoverCertificateFromSystemTag(systemTags);
        // A null return means no certificate tag was found, reported as CCS_CERTIFICATE_AUTH_FAIL.
        // A failed value instead passes its own error through below.
        if (certificateAttr == null) {
            return ErrorableValue.ofErrorCode(Platform.err(CCSCertificateErrors.CCS_CERTIFICATE_AUTH_FAIL, "failed to find certificate info"));
        }

        if (!certificateAttr.isSuccess()) {
            return ErrorableValue.ofErrorCode(certificateAttr.error);
        }

        err = certificateChecker.apply(certificateAttr.result);
        // On success, the value recovered from the system tags is returned as is.
        return err == null ? certificateAttr : ErrorableValue.ofErrorCode(err);
    }

}
