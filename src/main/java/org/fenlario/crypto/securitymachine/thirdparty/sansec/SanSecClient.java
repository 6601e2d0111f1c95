/*
 * Talks to SanSec hardware security machines through the vendor SVSCrypto SDK, either to one
 * machine given by address or to up to five enabled and synced machines of a secret resource pool
 * read from the database. Both connect methods build a list of "key=value" settings and store the
 * resulting SDK handle in the crypto field. sm4Encrypt, sm4Decrypt, hmac and attachedVerify all
 * use that handle, so a successful connect has to come first. The pool connect also loads the
 * pool's key index, and the SM4 mode and padding setters change algID and padding, which every
 * later encrypt and decrypt call reads. SDK failures are caught and returned as ErrorableValue
 * error codes.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import com.sansec.svs.SVSCrypto;
import com.sansec.svs.SVSFactory;
import com.sansec.swsvs.util.encoders.Base64;

import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.fenlario.core.Platform;
import org.fenlario.core.db.Q;
import org.fenlario.crypto.securitymachine.AttachVerifyPair;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineErrors;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.securitymachine.SecurityMachineState;
import org.fenlario.header.securitymachine.SecurityMachineStatus;
import org.fenlario.header.securitymachine.SecurityMachineVO_;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class SanSecClient extends SecurityMachineClient {
    private static final CLogger logger = Utils.getLogger(SanSecClient.class);
    /**
     * SDK handle set by either connect method and replaced on each connect. Encrypt, decrypt, HMAC
     * and verify calls made before a successful connect meet this null inside their try blocks and
     * return an error.
     */
    SVSCrypto crypto = null;
    /**
     * Upper bound on how many pool machines connect(uuid) loads, so at most the entries HSM1 to
     * HSM5 are generated.
     */
    final static int connectionLimit = 5;
    /**
     * Key index on the device passed to sdf_Encrypt, sdf_Decrypt and sdf_HMAC; it stays 1 until
     * setClientToken overwrites it with the pool's stored index.
     */
    int keyIndex = 1;
    // sm4 algorithm id of the sansec sdk, CBC by default
    int algID = 1026;
    /**
     * Padding code passed to the SDK; setSm4PaddingMode maps NoPadding to 0, PKCS5Padding to 1,
     * and PKCS7Padding, which is also the default, to 2.
     */
    int padding = 2;
    /**
     * The same 16-byte array is passed as the IV to every sdf_Encrypt and sdf_Decrypt call and is
     * not reassigned in this class, so decryption gets the IV that encryption used.
     */
    byte[] iv = new byte[16];

    /**
     * set sm4 encryption mode
     *
     * @param encryptionMode type
     */
    @Override
    public void setSm4EncryptionMode(String encryptionMode) {
        // Matching is exact and case-sensitive, so any other name, including a lower-case "cbc",
        // falls back to CBC (1026). A null mode throws NullPointerException, because a switch on a
        // String calls hashCode.
        switch (encryptionMode) {
            case "CBC":
                algID = 1026;
                break;
            case "CFB":
                algID = 1028;
                break;
            case "ECB":
                algID = 1025;
                break;
            default:
                algID = 1026;
        }
    }

    /**
     * set sm4 padding mode
     *
     * @param paddingMode type
     */
    @Override
    public void setSm4PaddingMode(String paddingMode) {
        // As with the mode, matching is case-sensitive and any other name selects PKCS7Padding
        // (2); a null name throws NullPointerException.
        switch (paddingMode) {
            case "NoPadding":
                padding = 0;
                break;
            case "PKCS5Padding":
                padding = 1;
                break;
            case "PKCS7Padding":
                padding = 2;
                break;
            default:
                padding = 2;
                break;
        }
    }

    /**
     * use the key index of the secret resource pool for later operations
     *
     * @param poolUuid resource pool uuid
     */
    public void setClientToken(String poolUuid) {
        // Reads the keyIndex column of the pool row whose uuid matches; that value replaces
        // keyIndex for every later operation on this client.
        Integer keyIndexOfPool = Q.New(SanSecSecretResourcePoolVO.class)
                .eq(ResourceVO_.uuid, poolUuid)
                .select(SanSecSecretResourcePoolVO_.keyIndex)
                .findValue();

        this.keyIndex = keyIndexOfPool;
    }

    /**
     * Shared SDK settings without any machine address; connect(uuid) prepends one HSMn
     * ip/port/passwd triple per machine to them. Apart from the HSM1 entries they match
     * createParams.
     */
    public static String[] createStaticParams() {
        return new String[]{
                "ServiceMode.mode=" + 1,
                "ErrorLog.level=" + 2,
                "ErrorLog.logfile=" + "/tmp/sanSecs.log",
                "ErrorLog.maxsize=" + 10,
                "Timeout.connect=" + 10,
                "Timeout.service=" + 10,
                "ConnectionPool.PoolSize=" + 30,
                "Global.Protocol=tcp",
                "Global.sslmode=1",
                "Global.sslAlgorithm=0",
                "Global.includeciphersuitefilter=*_RSA_*_SHA256$",
                "Global.excludeciphersuitefilter=*_256_*"
        };
    }

    /**
     * Same settings as createStaticParams plus a single HSM1 address, port and password, used for
     * the one-machine agent connection.
     */
    public static String[] createParams(String customIp, int customPort, String customPassword){
        return new String[]{
                "ServiceMode.mode=" + 1,
                "ErrorLog.level=" + 2,
                "ErrorLog.logfile=" + "/tmp/sanSecs.log",
                "ErrorLog.maxsize=" + 10,
                "HSM1.ip=" + customIp,
                "HSM1.port=" + customPort,
                "HSM1.passwd=" + customPassword,
                "Timeout.connect=" + 10,
                "Timeout.service=" + 10,
                "ConnectionPool.PoolSize=" + 30,
                "Global.Protocol=tcp",
                "Global.sslmode=1",
                "Global.sslAlgorithm=0",
                "Global.includeciphersuitefilter=*_RSA_*_SHA256$",
                "Global.excludeciphersuitefilter=*_256_*"
        };
    }

    /**
     * connect to the enabled and synced sansec machines of a secret resource pool,
     * at most connectionLimit of them
     *
     * @param uuid cloud resource pool uuid
     */
    @Override
    public ErrorableValue<Boolean> connect(String uuid) {
        setClientToken(uuid);
        // Only machines in the Enabled state and the Synced status count, and the limit caps the
        // list at connectionLimit rows.
        List<SanSecSecurityMachineVO> vos = Q.New(SanSecSecurityMachineVO.class).eq(SecurityMachineVO_.secretResourcePoolUuid, uuid)
                .eq(SecurityMachineVO_.state, SecurityMachineState.Enabled)
                .eq(SecurityMachineVO_.status, SecurityMachineStatus.Synced)
                .limit(connectionLimit).list();

        // With no usable machine the SDK is not touched and crypto keeps its previous value; the
        // caller gets an operation error naming the pool.
        if (vos.isEmpty()) {
            String errorText = "there is no available security machine in the secretResourcePool[%s]";
            logger.warn(String.format(errorText, uuid));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, uuid));
        }

        AtomicInteger index = new AtomicInteger(1);
        ArrayList<String> paramsList = new ArrayList<>(Arrays.asList(createStaticParams()));
        // Each machine gets the next HSM number, starting at 1, and its three entries are inserted
        // at the head in reverse order so they read ip, port, passwd. For two machines A and B the
        // list becomes HSM2.ip, HSM2.port, HSM2.passwd, HSM1.ip, HSM1.port, HSM1.passwd, followed
        // by the static settings.
        for (SanSecSecurityMachineVO machine: vos) {
            String machinePrefix = "HSM" + index.getAndIncrement();
            paramsList.add(0, String.format("%s.passwd=%s", machinePrefix,machine.getPassword()));
            paramsList.add(0, String.format("%s.port=%s", machinePrefix,machine.getPort()));
            paramsList.add(0, String.format("%s.ip=%s",machinePrefix, machine.getManagementIp()));
        }

        try {
            // Any exception while building the SDK instance is reported as NO_AVAILABLE_MACHINES,
            // with the SDK message appended.
            crypto = SVSFactory.getInstanceFromParas(paramsList.toArray(new String[]{}));
        } catch (Exception e) {
            String errorText = String.format("no available sanSec security machine found, detail: %s", e.getMessage());
            logger.warn(errorText);
            return ErrorableValue.ofErrorCode(Platform.err(SecurityMachineErrors.NO_AVAILABLE_MACHINES, errorText));
        }
        return ErrorableValue.of(true);
    }


    /**
     * connect to a single sansec machine as agent
     *
     * @param ip       ip addr of the security machine
     * @param port     port of the security machine
     * @param password password of the security machine
     */
    @Override
    public ErrorableValue<Boolean> connect(String ip, int port, String password) {
        if (logger.isTraceEnabled()) {
            logger.trace("agent connect ip is " + ip + ", " + "port is " + port);
        }

        int deviceRunStatus;
        try {
            // Builds the SDK instance for this one machine and queries its run status straight
            // away, so the connection is exercised before success is reported. If either call
            // throws, the result is CLIENT_CONNECT_ERROR.
            crypto = SVSFactory.getInstanceFromParas(createParams(ip, port, password));
            deviceRunStatus = crypto.sdf_GetDeviceRunStatus().getService();
        } catch (Exception e) {
            String errorText = String.format("failed to connect SecurityMachine[%s], detail: %s", ip, e.getMessage());
            logger.warn(errorText);
            return ErrorableValue.ofErrorCode(Platform.err(SecurityMachineErrors.CLIENT_CONNECT_ERROR, errorText));
        }

        // Only a service status of 1 counts as connected. Any other value is returned as
        // CLIENT_CONNECT_ERROR with the status number, although crypto already holds the new
        // instance.
        if (deviceRunStatus != 1) {
            String errorText = String.format("Server[%s] Status[%d] Error", ip, deviceRunStatus);
            logger.warn(errorText);
            return ErrorableValue.ofErrorCode(Platform.err(SecurityMachineErrors.CLIENT_CONNECT_ERROR, errorText));
        }
        return ErrorableValue.of(true);
    }

    @Override
    public String getType() {
        return "SanSec";
    }

    @Override
    public ErrorableValue<String> generateToken(String tokenName, String algType) {
        return null;
    }

    @Override
    public ErrorableValue<String> generateSm4Token(String tokenName) {
        return null;
    }

    @Override
    public ErrorableValue<String> generateDataProtectToken(String tokenName) {
        return null;
    }

    @Override
    public ErrorableValue<String> generateHmacToken(String tokenName) {
        return null;
    }

    @Override
    public ErrorableValue<String> generateToken(String keyType) {
        return null;
    }

    @Override
    public ErrorableValue<String> backupToken() {
        return null;
    }

    /**
     * @param signvalue : JAVA format
     * @return DER format
     */
    static byte[] getSignValueToDer(byte[] signvalue) {
        // Only a 128-byte input is converted, and any other length returns null. The input is read
        // as two 64-byte halves, and only the last 32 bytes of each half, at offsets 32 and 96,
        // are copied as r and s.
        if (128 != signvalue.length) {
            return null;
        }
        int rpad = 0;
        int spad = 0;
        int point = 0;
        // A first byte with the high bit set would make a DER INTEGER negative, so a 0x00 byte is
        // prepended to that value; the same check runs for s below.
        int rFirstByte = signvalue[32];
        if (rFirstByte < 0 ) {
            rpad = 1;
        }
        int sFirstByte = signvalue[96];
        if (sFirstByte < 0 ) {
            spad = 1;
        }
        // The content length is two INTEGER headers plus the two 32-byte values and any pad bytes,
        // so it runs from 68 to 70. Example: r starting with 0x80 and s starting with 0x10 gives
        // rpad 1, spad 0 and dataLen 69 (0x45), and a 71-byte result of 30 45 02 21 00 r 02 20 s.
        byte dataLen = (byte)(2 + rpad + 32 + 1 + 1 + spad + 32);
        int derLenth = 2 + dataLen;
        byte []derSignValue = new byte[derLenth];
        derSignValue[point] = 0x30;
        point++;
        derSignValue[point] = dataLen;
        point++;
        derSignValue[point] = 0x02;
        point++;
        derSignValue[point] = (byte)(32 + rpad);
        point++;

        if (rpad == 1) {
            derSignValue[point] = 0x0;
            point++;
        }

        // Copies r after its tag, length and optional pad byte; point then moves past it to the s
        // header.
        System.arraycopy(signvalue, 32, derSignValue, point, 32);
        point += 32;
        derSignValue[point] = 0x02;
        point++;
        derSignValue[point] = (byte)(32 + spad);
        point++;

        if (spad == 1) {
            derSignValue[point] = 0x0;
            point++;
        }

        // s is copied last and fills the array exactly, because derLenth counts every byte
        // written.
        System.arraycopy(signvalue, 96, derSignValue, point, 32);
        return derSignValue;
    }

    /**
     * verify a sm2 signature validation, API of attachedVerify
     *
     * @param input - signature value, cert and plain text joined by ':'
     * @return signature validation result
     */
    @Override
    public ErrorableValue<AttachVerifyPair> attachedVerify(String input) {
        if (input == null) {
            logger.warn("attachedVerify input is null");
            return ErrorableValue.ofErrorCode(Platform.operr("attachedVerify input is null"));
        }

        boolean result;

        try {
            // The limit of 3 keeps any further colons inside the plain text. An input with fewer
            // than two colons throws ArrayIndexOutOfBoundsException, which the catch below turns
            // into an operation error.
            String[] parts = input.split(":", 3);
            String signedData = parts[0];
            String certData = parts[1];
            String plain = parts[2];
            // The certificate text is parsed by the inherited genericCertificate, and any error it
            // reports is returned unchanged.
            ErrorableValue<X509Certificate> certificateResult = super.genericCertificate(certData.getBytes());
            if (certificateResult.error != null) {
                return ErrorableValue.ofErrorCode(certificateResult.error);
            }

            // The signature is Base64-decoded and rebuilt as DER by getSignValueToDer. The SDK
            // then checks it against the certificate's encoded public key and the bytes of the
            // plain text.
            result = crypto.saf_EccVerifySign(certificateResult.result.getPublicKey().getEncoded(), 131584, plain.getBytes(), getSignValueToDer(Base64.decode(signedData)));
            if (!result) {
                return ErrorableValue.ofErrorCode(Platform.operr(String.format("input %s signature verification failed", input)));
            }

            // On success the pair carries the plain text and the raw certificate bytes, not the
            // parsed certificate.
            return AttachVerifyPair.create(plain, certData.getBytes());
        } catch (Exception e) {
            // Parsing, Base64 and SDK exceptions all end up here as an operation error that
            // carries only the exception message.
            return ErrorableValue.ofErrorCode(Platform.operr(e.getMessage()));
        }
    }

    /**
     * encrypt data using sm4 algorithm, API for sm4Encrypt
     *
     * @param plain to be encrypted
     * @return encrypted string
     * <p>
     * uses the configured sm4 mode and padding with the key index of the pool
     */
    @Override
    public ErrorableValue<String> sm4Encrypt(String plain) {
        if (plain == null) {
            logger.warn("sm4Encrypt plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("sm4Encrypt plain is null"));
        }

        byte[] cipher;
        try {
            // Uses the current algID, keyIndex, shared iv and padding, so setSm4EncryptionMode,
            // setSm4PaddingMode and setClientToken must run before this call for their values to
            // apply. The string is encoded with the platform default charset.
            cipher = crypto.sdf_Encrypt(algID, keyIndex, iv, padding, plain.getBytes());
        } catch (Exception e) {
            String errorText = String.format("sm4 encrypt failed, detail: %s", e.getMessage());
            logger.warn(errorText);
            return ErrorableValue.ofErrorCode(Platform.err(SecurityMachineErrors.CLIENT_SM4_ERROR, errorText));
        }


        if (logger.isTraceEnabled()) {
            logger.trace(String.format("converted value on sm4Encrypt: %s -> %s", plain, new String(Base64.encode(cipher))));
        }

        // The ciphertext is returned Base64-encoded, which is exactly the form sm4Decrypt expects.
        return ErrorableValue.of(new String(Base64.encode(cipher)));
    }

    /**
     * decrypt data using sm4 algorithm, API for sm4Decrypt
     *
     * @param plain to be decrypted
     * @return decrypted string
     * <p>
     * uses the configured sm4 mode and padding with the key index of the pool
     */
    @Override
    public ErrorableValue<String> sm4Decrypt(String plain) {
        if (plain == null) {
            logger.warn("sm4Decrypt plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("sm4Decrypt plain is null"));
        }

        byte[] cipher;
        try {
             // Despite its name, plain holds the Base64 ciphertext from sm4Encrypt. It is decoded
             // first and then decrypted with the same algID, keyIndex, iv and padding, which must
             // match those used to encrypt.
             cipher = crypto.sdf_Decrypt(algID, keyIndex, iv, padding, Base64.decode(plain.getBytes()));
        } catch (Exception e) {
            String errorText = String.format("sm4 decrypt failed, detail: %s", e.getMessage());
            logger.warn(errorText);
            return ErrorableValue.ofErrorCode(Platform.err(SecurityMachineErrors.CLIENT_SM4_ERROR, errorText));
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("converted value on sm4Decrypt: %s -> %s", plain, new String(Base64.encode(cipher))));
        }

        // The decrypted bytes become a string in the platform default charset, reversing getBytes
        // in sm4Encrypt; the trace above logs them Base64-encoded instead.
        return ErrorableValue.of(new String(cipher));
    }

    /**
     * Calculate HMAC value with the key index of the pool, API for hmac
     *
     * @param plain to be hashed
     * @return base64 encoded HMAC value
     */
    @Override
    public ErrorableValue<String> hmac(String plain) {
        if (plain == null) {
            logger.warn("hmac plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("hmac plain is null"));
        }

        byte[] cipher;
        try {
            // Computes the HMAC over the platform-default bytes of plain with the key at keyIndex;
            // unlike SM4, it does not use algID, padding or iv.
            cipher = crypto.sdf_HMAC(4, keyIndex, plain.getBytes());
        } catch (Exception e) {
            String errorText = String.format("hmac encrypt failed,detail: %s", e.getMessage());
            logger.warn(errorText);
            return ErrorableValue.ofErrorCode(Platform.err(SecurityMachineErrors.CLIENT_HMAC_ERROR, errorText));
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("converted value on hmac: %s -> %s", plain, new String(Base64.encode(cipher))));
        }

        // Returned Base64-encoded, like the sm4Encrypt output.
        return ErrorableValue.of(new String(Base64.encode(cipher)));
    }

    @Override
    public ErrorableValue<byte[]> largeFileHmac(InputStream stream) {
        return null;
    }
}
