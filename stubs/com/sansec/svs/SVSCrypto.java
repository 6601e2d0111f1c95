// Stand-in for the SanSec signature-server SDK's device session: SM4, HMAC-SM3 and SM2 verify done in-process with BouncyCastle, internal keys by index in memory.
package com.sansec.svs;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Internal key index N is an SM4 key made at its first use and shared by every session. Algorithm ids as the callers
 * use them: 1025/1026/1028 SM4 ECB/CBC/CFB, padding 0/1/2 none/PKCS5/PKCS7, 4 HMAC-SM3, 131584 SM3 with SM2.
 */
public class SVSCrypto {
    private static final Provider BC = new BouncyCastleProvider();
    private static final Map<Integer, byte[]> KEYS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    SVSCrypto() {
    }

    public DeviceRunStatus sdf_GetDeviceRunStatus() {
        return new DeviceRunStatus();
    }

    public byte[] sdf_Encrypt(int algID, int keyIndex, byte[] iv, int padding, byte[] data) throws GeneralSecurityException {
        return sm4(Cipher.ENCRYPT_MODE, algID, keyIndex, iv, padding, data);
    }

    public byte[] sdf_Decrypt(int algID, int keyIndex, byte[] iv, int padding, byte[] data) throws GeneralSecurityException {
        return sm4(Cipher.DECRYPT_MODE, algID, keyIndex, iv, padding, data);
    }

    public byte[] sdf_HMAC(int algID, int keyIndex, byte[] data) throws GeneralSecurityException {
        if (algID != 4) {
            throw new NoSuchAlgorithmException("unsupported hmac algorithm " + algID);
        }
        Mac mac = Mac.getInstance("HmacSM3", BC);
        mac.init(new SecretKeySpec(key(keyIndex), "HmacSM3"));
        return mac.doFinal(data);
    }

    /** The DER signature's two INTEGERs are read as unsigned numbers, so a non-minimal encoding is accepted. */
    public boolean saf_EccVerifySign(byte[] publicKey, int algID, byte[] plain, byte[] signature) throws Exception {
        if (algID != 131584) {
            throw new NoSuchAlgorithmException("unsupported signature algorithm " + algID);
        }
        int rEnd = 4 + signature[3];
        BigInteger r = new BigInteger(1, Arrays.copyOfRange(signature, 4, rEnd));
        BigInteger s = new BigInteger(1, Arrays.copyOfRange(signature, rEnd + 2, rEnd + 2 + signature[rEnd + 1]));
        Signature verifier = Signature.getInstance("SM3withSM2", BC);
        verifier.initVerify(KeyFactory.getInstance("EC", BC).generatePublic(new X509EncodedKeySpec(publicKey)));
        verifier.update(plain);
        return verifier.verify(new DERSequence(new ASN1Encodable[]{new ASN1Integer(r), new ASN1Integer(s)}).getEncoded());
    }

    private static byte[] sm4(int op, int algID, int keyIndex, byte[] iv, int padding, byte[] data) throws GeneralSecurityException {
        String mode = algID == 1025 ? "ECB" : algID == 1026 ? "CBC" : algID == 1028 ? "CFB" : null;
        String pad = padding == 0 ? "NoPadding" : padding == 1 ? "PKCS5Padding" : padding == 2 ? "PKCS7Padding" : null;
        if (mode == null || pad == null) {
            throw new NoSuchAlgorithmException(String.format("unsupported sm4 algorithm %d / padding %d", algID, padding));
        }
        Cipher cipher = Cipher.getInstance("SM4/" + mode + "/" + pad, BC);
        SecretKeySpec key = new SecretKeySpec(key(keyIndex), "SM4");
        if (algID == 1025) {
            cipher.init(op, key);
        } else {
            cipher.init(op, key, new IvParameterSpec(iv));
        }
        return cipher.doFinal(data);
    }

    private static byte[] key(int keyIndex) {
        return KEYS.computeIfAbsent(keyIndex, n -> {
            byte[] key = new byte[16];
            RANDOM.nextBytes(key);
            return key;
        });
    }

    public static class DeviceRunStatus {
        public int getService() {
            return 1;
        }
    }
}
