// Stand-in for the FiSec (fisherman) crypto device client: the device's work done in-process (SM4, HMAC-SM3, SM2 verify via BouncyCastle; internal keys by number in memory).
package com.fisherman.api;

import java.io.ByteArrayInputStream;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The device's internal key number N is an SM4 key made at its first use and shared by every connection.
 * Attached signature: Base64 of DER SEQUENCE { OCTET STRING content, Certificate signer, OCTET STRING SM3withSM2 signature }.
 */
public class FmApi {
    private static final Provider BC = new BouncyCastleProvider();
    private static final Map<Integer, byte[]> KEYS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int NOT_CONNECTED = 1;
    private static final int CRYPTO_ERROR = 2;

    private boolean connected;
    private int errorCode;

    public boolean FM_DSVS_Connection(String[] ips, int port, int timeout) {
        connected = ips.length > 0 && port > 0 && port < 65536
                && Arrays.stream(ips).allMatch(ip -> ip != null && !ip.trim().isEmpty());
        errorCode = connected ? 0 : NOT_CONNECTED;
        return connected;
    }

    public boolean FM_DSVS_CheckDeviceConnection() {
        errorCode = connected ? 0 : NOT_CONNECTED;
        return connected;
    }

    public int FM_DSVS_GetErrorCode() {
        return errorCode;
    }

    public void FM_DSVS_CloseConnection() {
        connected = false;
    }

    public byte[] FM_DSVS_EncryptSM4(byte[] plain, int keyNum, String mode, String padding) {
        return sm4(Cipher.ENCRYPT_MODE, plain, keyNum, mode, padding);
    }

    public byte[] FM_DSVS_DecryptSM4(byte[] cipher, int keyNum, String mode, String padding) {
        return sm4(Cipher.DECRYPT_MODE, cipher, keyNum, mode, padding);
    }

    public byte[] FM_DSVS_Hmac(byte[] data, int keyNum, String alg) {
        if (!FM_DSVS_CheckDeviceConnection()) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("Hmac" + alg, BC);
            mac.init(new SecretKeySpec(key(keyNum), "Hmac" + alg));
            return mac.doFinal(data);
        } catch (Exception e) {
            errorCode = CRYPTO_ERROR;
            return null;
        }
    }

    public Object[] FM_DSVS_VerifyAttachSign(byte[] signed) {
        if (!FM_DSVS_CheckDeviceConnection()) {
            return null;
        }
        try {
            ASN1Sequence seq = ASN1Sequence.getInstance(Base64.getMimeDecoder().decode(signed));
            byte[] content = ASN1OctetString.getInstance(seq.getObjectAt(0)).getOctets();
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", BC)
                    .generateCertificate(new ByteArrayInputStream(seq.getObjectAt(1).toASN1Primitive().getEncoded()));
            Signature signature = Signature.getInstance("SM3withSM2", BC);
            signature.initVerify(cert.getPublicKey());
            signature.update(content);
            if (signature.verify(ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets())) {
                return new Object[]{content, cert};
            }
        } catch (Exception ignored) {
        }
        errorCode = CRYPTO_ERROR;
        return null;
    }

    private byte[] sm4(int op, byte[] input, int keyNum, String mode, String padding) {
        if (!FM_DSVS_CheckDeviceConnection()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("SM4/" + mode + "/" + padding, BC);
            SecretKeySpec key = new SecretKeySpec(key(keyNum), "SM4");
            if ("ECB".equalsIgnoreCase(mode)) {
                cipher.init(op, key);
            } else {
                cipher.init(op, key, new IvParameterSpec(new byte[16]));
            }
            return cipher.doFinal(input);
        } catch (Exception e) {
            errorCode = CRYPTO_ERROR;
            return null;
        }
    }

    private static byte[] key(int keyNum) {
        return KEYS.computeIfAbsent(keyNum, n -> {
            byte[] key = new byte[16];
            RANDOM.nextBytes(key);
            return key;
        });
    }
}
