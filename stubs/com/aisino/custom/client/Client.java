// Stand-in for the AiSiNo crypto service client SDK: process-global endpoint set by init, the service's work done in-process (SM4, SM3, HMAC-SM3, SM2 verify via BouncyCastle; keys by name in memory).
package com.aisino.custom.client;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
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
import org.bouncycastle.util.encoders.Hex;

/**
 * A key number / app id names a key of the service, made at its first use and shared by every caller. Ciphertext is
 * Base64, digests and HMACs are hex. Signed message: Base64 of DER SEQUENCE { OCTET STRING content, Certificate signer,
 * OCTET STRING SM3withSM2 signature }; certificates are given and returned as Base64 (PEM accepted).
 */
public class Client {
    public static final Client INSTANCE = new Client();
    public static final Algorithm algorithm = new Algorithm();
    private static final Provider BC = new BouncyCastleProvider();
    private static final Map<String, byte[]> KEYS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private volatile String endpoint;

    public void init(String ip, int port, String route, String clientId, String clientSecret, boolean option, String option1, String option2) {
        if (ip == null || ip.trim().isEmpty() || port < 1 || port > 65535 || clientId == null || clientSecret == null) {
            throw new IllegalArgumentException(String.format("invalid service address or credentials: %s:%d", ip, port));
        }
        endpoint = ip + ":" + port + "/" + route;
    }

    public static class Algorithm {
        public String SymEncrypt(String alg, String mode, String padding, String plain, String iv, String keyNum) throws Exception {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, alg, mode, padding, iv, keyNum).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        }

        public String SymDecrypt(String alg, String mode, String padding, String cipherText, String iv, String keyNum) throws Exception {
            byte[] out = cipher(Cipher.DECRYPT_MODE, alg, mode, padding, iv, keyNum).doFinal(Base64.getDecoder().decode(cipherText));
            return new String(out, StandardCharsets.UTF_8);
        }

        public String Hash(String data, String keyNum) throws Exception {
            ready();
            return Hex.toHexString(MessageDigest.getInstance("SM3", BC).digest(data.getBytes(StandardCharsets.UTF_8)));
        }

        public String LocalHash(String alg, String data) throws Exception {
            return Hex.toHexString(MessageDigest.getInstance(alg, BC).digest(data.getBytes(StandardCharsets.UTF_8)));
        }

        public String Hmac(String data, String alg, String iv, String appId) throws Exception {
            Mac mac = Mac.getInstance("Hmac" + alg, BC);
            mac.init(new SecretKeySpec(key(appId), "Hmac" + alg));
            return Hex.toHexString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        }

        public JSONObject GetInfoFromSignedMessage(String signedData) throws Exception {
            ready();
            ASN1Sequence seq = ASN1Sequence.getInstance(Base64.getMimeDecoder().decode(signedData));
            byte[] content = ASN1OctetString.getInstance(seq.getObjectAt(0)).getOctets();
            byte[] certDer = seq.getObjectAt(1).toASN1Primitive().getEncoded();
            Signature signature = Signature.getInstance("SM3withSM2", BC);
            signature.initVerify(certificate(certDer).getPublicKey());
            signature.update(content);
            if (!signature.verify(ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets())) {
                throw new SignatureException("signature does not match the content");
            }
            JSONObject info = new JSONObject();
            info.put("content", new String(content, StandardCharsets.UTF_8));
            info.put("certificate", Base64.getEncoder().encodeToString(certDer));
            return info;
        }

        public X509Certificate GetCertificate(String cert) throws Exception {
            return certificate(Base64.getMimeDecoder().decode(cert.replaceAll("-----[A-Z0-9 ]+-----", "")));
        }

        private static Cipher cipher(int op, String alg, String mode, String padding, String iv, String keyNum) throws Exception {
            Cipher cipher = Cipher.getInstance(alg + "/" + mode + "/" + padding, BC);
            SecretKeySpec key = new SecretKeySpec(key(keyNum), alg);
            if ("ECB".equalsIgnoreCase(mode)) {
                cipher.init(op, key);
            } else {
                cipher.init(op, key, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            }
            return cipher;
        }

        private static X509Certificate certificate(byte[] der) throws Exception {
            return (X509Certificate) CertificateFactory.getInstance("X.509", BC).generateCertificate(new ByteArrayInputStream(der));
        }

        private static byte[] key(String name) {
            ready();
            if (name == null) {
                throw new IllegalArgumentException("no key number given");
            }
            return KEYS.computeIfAbsent(name, n -> {
                byte[] key = new byte[16];
                RANDOM.nextBytes(key);
                return key;
            });
        }

        private static void ready() {
            if (INSTANCE.endpoint == null) {
                throw new IllegalStateException("client not initialised");
            }
        }
    }
}
