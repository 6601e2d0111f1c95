// Stand-in for the InfoSec NetSign client SDK's signing-server agent: the servers' work done in-process (SM3/SM4/SM2 via BouncyCastle, keys and certificates by label in memory).
package cn.com.infosec.netsign.agent;

import cn.com.infosec.netsign.agent.newcommunitor.CommunicatorManager;
import cn.com.infosec.netsign.base.util.SignServer;
import cn.com.infosec.netsign.base.util.Utils;
import cn.com.infosec.netsign.newagent.cypher.key.NSKeyFactory;
import cn.com.infosec.netsign.newagent.cypher.key.NSSecretKey;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

/**
 * Attached signature: Base64 of DER SEQUENCE { OCTET STRING content, Certificate signer, OCTET STRING SM3withSM2 signature }.
 * MS envelope: Base64 of BouncyCastle "SM2" (C1C2C3) encryption, to the server key whose certificate has the given
 * subject DN, of the DER of such an attached signature. A certId unknown to the server gets a new SM2 key pair and
 * self-issued certificate (CN=certId) on first use.
 */
public class PBCAgent2G extends CommunicatorManager {
    private static final Map<String, Entry> CERTS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int NOT_CONNECTED = -100000;
    private static final int PASSWORD_ERROR = -100006;
    private static final int DECRYPT_ERROR = -100122;
    private static final int KEY_NOT_FOUND = -100341;

    private boolean open;
    private boolean passwordOk;
    private int returnCode;
    private String errorMsg;

    private record Entry(KeyPair keys, X509Certificate cert) {
    }

    public PBCAgent2G() {
    }

    /**
     * These static settings and setTimeout have empty bodies in this stub, so they change nothing.
     * The SDK's agent applies them to its server connections.
     */
    public static void setConnectionMode(int mode) {
    }

    public static void setIsAutoTestServices(boolean autoTest) {
    }

    public static void setServiceTestInterval(long interval) {
    }

    public void setTimeout(int timeout) {
    }

    public boolean[] openSignServer(String ips, String ports, String passwords) {
        String[] ip = ips.split(","), port = ports.split(","), password = passwords.split(",", -1);
        boolean[] results = new boolean[ip.length];
        for (int i = 0; i < ip.length; i++) {
            results[i] = open(ip[i], i < port.length ? port[i] : "", i < password.length ? password[i] : "");
        }
        return results;
    }

    public boolean openSignServer(String ip, int port, String password) {
        return open(ip, String.valueOf(port), password);
    }

    /**
     * This stub makes no network connection. Any non-blank ip with a numeric port from 1 to 65535
     * counts as reachable, and any non-empty password is accepted. The SDK's agent instead
     * connects to the signing server and has the password checked there.
     */
    private boolean open(String ip, String port, String password) {
        boolean ok = ip != null && !ip.trim().isEmpty() && port.trim().matches("\\d{1,5}")
                && Integer.parseInt(port.trim()) > 0 && Integer.parseInt(port.trim()) < 65536;
        if (!ok) {
            return fail(NOT_CONNECTED, String.format("cannot reach sign server %s:%s", ip, port));
        }
        open = true;
        passwordOk = password != null && !password.isEmpty();
        return succeed();
    }

    public boolean heartbeat() {
        return open ? succeed() : fail(NOT_CONNECTED, "no sign server connected");
    }

    public boolean closeSignServer() {
        open = false;
        return succeed();
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String messageDigest(byte[] plain, String digestAlg) {
        if (!ready()) {
            return null;
        }
        try {
            return Utils.toHexString(NetSignAgentUtil.digest(plain, digestAlg));
        } catch (RuntimeException e) {
            fail(-1, e.toString());
            return null;
        }
    }

    public String attachedSignature(byte[] plain, String digestAlg, String certId, boolean useTSA) {
        if (!ready()) {
            return null;
        }
        if (!"SM3".equalsIgnoreCase(digestAlg) || certId == null) {
            fail(-1, "unsupported digest algorithm or no certId: " + digestAlg);
            return null;
        }
        try {
            Entry entry = CERTS.computeIfAbsent(certId, PBCAgent2G::newEntry);
            Signature signature = Signature.getInstance("SM3withSM2", SignServer.BC);
            signature.initSign(entry.keys.getPrivate());
            signature.update(plain);
            return Base64.getEncoder().encodeToString(new DERSequence(new ASN1Encodable[]{new DEROctetString(plain),
                    Certificate.getInstance(entry.cert.getEncoded()), new DEROctetString(signature.sign())}).getEncoded());
        } catch (Exception e) {
            fail(-1, e.toString());
            return null;
        }
    }

    public byte[][] attachedVerify(String signed) {
        if (!ready()) {
            return null;
        }
        try {
            Object[] verified = verify(Base64.getMimeDecoder().decode(signed));
            return new byte[][]{(byte[]) verified[0],
                    Base64.getEncoder().encode(((X509Certificate) verified[1]).getEncoded())};
        } catch (Exception e) {
            fail(-1, "attached verify failed: " + e);
            return null;
        }
    }

    public byte[] symmEncrypt(byte[] plain, String keyLabel, String modePadding) {
        return symm(Cipher.ENCRYPT_MODE, plain, keyLabel, modePadding);
    }

    public byte[] symmDecrypt(byte[] crypto, String keyLabel, String modePadding) {
        return symm(Cipher.DECRYPT_MODE, crypto, keyLabel, modePadding);
    }

    private byte[] symm(int op, byte[] input, String keyLabel, String modePadding) {
        if (!ready()) {
            return null;
        }
        NSSecretKey key = keyLabel == null ? null : SignServer.KEYS.get(keyLabel);
        if (key == null) {
            fail(KEY_NOT_FOUND, "secret key not found: " + keyLabel);
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(key.getKeyAlg() + modePadding, SignServer.BC);
            SecretKeySpec spec = new SecretKeySpec(key.getKeyData(), key.getKeyAlg());
            if (modePadding.toUpperCase().contains("ECB")) {
                cipher.init(op, spec);
            } else {
                cipher.init(op, spec, new IvParameterSpec(new byte[16]));
            }
            return cipher.doFinal(input);
        } catch (GeneralSecurityException | RuntimeException e) {
            fail(op == Cipher.DECRYPT_MODE ? DECRYPT_ERROR : -1, e.toString());
            return null;
        }
    }

    public boolean generateWorkKey(String label, String keyType, boolean needBackup) {
        if (!ready()) {
            return false;
        }
        if (label == null || label.isEmpty()) {
            return fail(-1, "key label is empty");
        }
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        SignServer.KEYS.put(label, NSKeyFactory.getExtSecretKey(keyType, "binary", key, null, null));
        return true;
    }

    public Object[] decryptMSEnvelope(String cipherText, String encSubjectDN) {
        if (!ready()) {
            return null;
        }
        try {
            X500Principal dn = new X500Principal(encSubjectDN);
            Entry enc = CERTS.values().stream().filter(e -> e.cert.getSubjectX500Principal().equals(dn)).findFirst().orElse(null);
            if (enc == null) {
                fail(KEY_NOT_FOUND, "no encryption key for " + encSubjectDN);
                return null;
            }
            Cipher cipher = Cipher.getInstance("SM2", SignServer.BC);
            cipher.init(Cipher.DECRYPT_MODE, enc.keys.getPrivate());
            Object[] signed = verify(cipher.doFinal(Base64.getMimeDecoder().decode(cipherText)));
            return new Object[]{Base64.getEncoder().encodeToString((byte[]) signed[0]),
                    new GenericCertificate(enc.cert), new GenericCertificate((X509Certificate) signed[1])};
        } catch (Exception e) {
            fail(DECRYPT_ERROR, e.toString());
            return null;
        }
    }

    private static Object[] verify(byte[] der) throws Exception {
        ASN1Sequence seq = ASN1Sequence.getInstance(der);
        byte[] content = ASN1OctetString.getInstance(seq.getObjectAt(0)).getOctets();
        X509Certificate cert = NetSignAgent.generateCertificate(seq.getObjectAt(1).toASN1Primitive().getEncoded());
        Signature signature = Signature.getInstance("SM3withSM2", SignServer.BC);
        signature.initVerify(cert.getPublicKey());
        signature.update(content);
        if (!signature.verify(ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets())) {
            throw new SignatureException("signature does not match the content");
        }
        return new Object[]{content, cert};
    }

    private static Entry newEntry(String certId) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", SignServer.BC);
            generator.initialize(new ECGenParameterSpec("sm2p256v1"));
            KeyPair keys = generator.generateKeyPair();
            X500Name dn = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, certId).build();
            AlgorithmIdentifier alg = new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3);
            long now = System.currentTimeMillis();
            V3TBSCertificateGenerator tbsGenerator = new V3TBSCertificateGenerator();
            tbsGenerator.setSerialNumber(new ASN1Integer(new BigInteger(63, RANDOM).add(BigInteger.ONE)));
            tbsGenerator.setSignature(alg);
            tbsGenerator.setIssuer(dn);
            tbsGenerator.setSubject(dn);
            tbsGenerator.setStartDate(new Time(new Date(now - 86400000L)));
            tbsGenerator.setEndDate(new Time(new Date(now + 365L * 86400000L)));
            tbsGenerator.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keys.getPublic().getEncoded()));
            TBSCertificate tbs = tbsGenerator.generateTBSCertificate();
            Signature signature = Signature.getInstance("SM3withSM2", SignServer.BC);
            signature.initSign(keys.getPrivate());
            signature.update(tbs.getEncoded());
            byte[] der = new DERSequence(new ASN1Encodable[]{tbs, alg, new DERBitString(signature.sign())}).getEncoded();
            return new Entry(keys, NetSignAgent.generateCertificate(der));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean ready() {
        if (!open) {
            return fail(NOT_CONNECTED, "no sign server connected");
        }
        return passwordOk ? succeed() : fail(PASSWORD_ERROR, "sign server password error");
    }

    private boolean succeed() {
        returnCode = 0;
        errorMsg = null;
        return true;
    }

    private boolean fail(int code, String msg) {
        returnCode = code;
        errorMsg = msg;
        return false;
    }
}
