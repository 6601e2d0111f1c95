/*
 * Implements a plugin crypto client driver on Bouncy Castle. connect checks that the "key"
 * property holds exactly 32 lowercase hex digits. initialize decodes that string into the 16-byte
 * key that SM4 and HMAC-SM3 then share, so initialize must run before either. Ciphertexts travel
 * as Base64 strings and HMAC and SM3 results as lowercase hex, with all text UTF-8 encoded.
 */
package org.fenlario.crypto.securitymachine.thirdparty;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Provider;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;
import org.fenlario.abstraction.crypto.CryptoClientDriver;

/**
 * A plugin crypto driver as a vendor would upload it: SM4, HMAC-SM3 and SM3 with the key given in
 * the pool's properties ("key": 32 hex digits).
 */
public class SampleCryptoDriver implements CryptoClientDriver {
    /**
     * One provider instance serves every call and is passed to getInstance directly, so the SM
     * algorithms are found without registering Bouncy Castle globally.
     */
    private static final Provider BC = new BouncyCastleProvider();
    /**
     * Written only by initialize; sm4 and hmac read it, while sm3Encrypt needs no key.
     */
    private byte[] key;

    @Override
    public void initialize(Map<String, String> properties) {
        key = Hex.decode(properties.get("key"));
    }

    @Override
    public boolean connect(Map<String, String> properties) {
        // Uppercase digits or any length other than 32, which is a 16-byte key, make the check
        // false.
        return properties.get("key") != null && properties.get("key").matches("[0-9a-f]{32}");
    }

    @Override
    public String sm4Encrypt(String plain) {
        return Base64.getEncoder().encodeToString(sm4(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public String sm4Decrypt(String cipher) {
        return new String(sm4(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(cipher)), StandardCharsets.UTF_8);
    }

    @Override
    public String hmac(String plain) {
        try {
            Mac mac = Mac.getInstance("HMACSM3", BC);
            mac.init(new SecretKeySpec(key, "HMACSM3"));
            // An SM3-based tag is 32 bytes, which gives 64 hex characters.
            return Hex.toHexString(mac.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String sm3Encrypt(String plain) {
        try {
            return Hex.toHexString(MessageDigest.getInstance("SM3", BC).digest(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public byte[][] attachedVerify(String signed) {
        throw new UnsupportedOperationException("attached verify");
    }

    @Override
    public Map<String, String> additionSignatureProperties() {
        return Map.of();
    }

    /**
     * Both SM4 directions go through here with ECB and PKCS5 padding, so no IV is kept between
     * calls. A ciphertext is the input rounded up to the next 16 bytes, a full block more when
     * already aligned: 5 bytes give 16, 16 bytes give 32.
     */
    private byte[] sm4(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("SM4/ECB/PKCS5Padding", BC);
            cipher.init(mode, new SecretKeySpec(key, "SM4"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
