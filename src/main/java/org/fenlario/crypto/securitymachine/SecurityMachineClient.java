/*
 * Base for vendor clients. Subclasses must implement pool connection, SM4 encrypt and decrypt,
 * HMAC and attached verification, and may override the rest. The defaults build their errors
 * through unsupported, which names getType() and the operation. genericCertificate parses
 * certificates without contacting any machine. mod and padding hold the SM4 settings that the two
 * setters replace.
 */
package org.fenlario.crypto.securitymachine;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import org.fenlario.core.Platform;
import org.fenlario.crypto.datatype.MSEnvelope;
import org.fenlario.header.errorcode.ErrorableValue;

/**
 * One connection to a security machine or a pool of them. Created per use by a
 * SecurityMachineClientFactory; the caller closes it. Operations a vendor does not offer answer
 * with an error.
 */
public abstract class SecurityMachineClient implements AutoCloseable {
    /**
     * Default SM4 mode and padding. setSm4EncryptionMode and setSm4PaddingMode replace them
     * without validating the strings.
     */
    protected String mod = "ECB";
    protected String padding = "PKCS5Padding";

    public abstract String getType();

    public abstract ErrorableValue<Boolean> connect(String poolUuid);

    public ErrorableValue<Boolean> connect(String ip, int port, String password) {
        return unsupported("connect to a single machine");
    }

    public ErrorableValue<Boolean> connect(List<String> params) {
        return unsupported("connect with parameters");
    }

    public abstract ErrorableValue<String> sm4Encrypt(String plain);

    public abstract ErrorableValue<String> sm4Decrypt(String plain);

    public abstract ErrorableValue<String> hmac(String plain);

    public abstract ErrorableValue<AttachVerifyPair> attachedVerify(String input);

    public ErrorableValue<String> digest(String input) {
        return unsupported("digest");
    }

    public ErrorableValue<String> digestLocal(String input) {
        return unsupported("local digest");
    }

    public ErrorableValue<String> attachedSignature(String input, String certId) {
        return unsupported("attached signature");
    }

    public ErrorableValue<String> generateToken(String tokenName, String algType) {
        return unsupported("generate token");
    }

    public ErrorableValue<String> generateToken(String keyType) {
        return unsupported("generate token");
    }

    public ErrorableValue<String> generateSm4Token(String tokenName) {
        return unsupported("generate sm4 token");
    }

    public ErrorableValue<String> generateDataProtectToken(String tokenName) {
        return unsupported("generate data protect token");
    }

    public ErrorableValue<String> generateHmacToken(String tokenName) {
        return unsupported("generate hmac token");
    }

    public ErrorableValue<String> backupToken() {
        return unsupported("backup token");
    }

    public ErrorableValue<byte[]> largeFileHmac(InputStream stream) {
        return unsupported("large file hmac");
    }

    public ErrorableValue<Boolean> isSecretKeyExist(String keyLabel) {
        return unsupported("secret key check");
    }

    /**
     * Parses a PEM, DER or Base64 DER certificate locally (SM2 certificates included).
     */
    public ErrorableValue<X509Certificate> genericCertificate(byte[] cert) {
        try {
            // The bytes are also read as UTF-8 text so that PEM and Base64 input can be
            // recognised. Trimming removes surrounding whitespace before the checks.
            String text = new String(cert, StandardCharsets.UTF_8).trim();
            // Input that starts with the PEM "-----" armour, or whose first byte is 0x30 (the
            // ASN.1 SEQUENCE tag that opens DER), is passed on as the original bytes. Anything
            // else is MIME Base64 decoded, which skips line breaks. The length check stops an
            // empty array from indexing cert[0].
            byte[] data = text.startsWith("-----") || cert.length > 0 && cert[0] == 0x30 ? cert : Base64.getMimeDecoder().decode(text);
            // A new BouncyCastleProvider is created on each call and handed to this factory only,
            // without being registered globally.
            CertificateFactory factory = CertificateFactory.getInstance("X.509", new BouncyCastleProvider());
            return ErrorableValue.of((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(data)));
        } catch (Exception e) {
            // Any failure, including malformed Base64 or bytes that are not a certificate, comes
            // back as an error value instead of being thrown.
            return ErrorableValue.ofErrorCode(Platform.operr("failed to parse the certificate: %s", e.getMessage()));
        }
    }

    public ErrorableValue<MSEnvelope> decryptMSEnvelope(String cipherText, String encryptSubjectDN) {
        return unsupported("digital envelope decryption");
    }

    public void setSm4EncryptionMode(String encryptionMode) {
        mod = encryptionMode;
    }

    public void setSm4PaddingMode(String paddingMode) {
        padding = paddingMode;
    }

    @Override
    public void close() {
    }

    private <T> ErrorableValue<T> unsupported(String op) {
        // Builds the error for each default above. For example, digest on a client whose getType()
        // returns X yields "security machine client[X] does not support digest".
        return ErrorableValue.ofErrorCode(Platform.operr("security machine client[%s] does not support %s", getType(), op));
    }
}
