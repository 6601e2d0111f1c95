/*
 * Adapts the shared security-machine client API to a vendor SDK, whose static Client.INSTANCE and
 * Client.algorithm do the actual cryptographic work. A connect call initializes that SDK with an
 * address, route and client credentials, then stores an app id and two key numbers on this
 * instance. digest, sm4Encrypt, sm4Decrypt and hmac later pass those stored values to the SDK, so
 * they depend on connect having run first. Each implemented operation wraps its SDK call, logs any
 * exception at warn level and returns it as an error-bearing ErrorableValue instead of throwing.
 * sm4Decrypt differs: on failure it hands its input back as a success.
 */
package org.fenlario.crypto.securitymachine.thirdparty.aisino;

import com.aisino.custom.client.Client;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.List;

import org.fenlario.core.db.Q;
import org.fenlario.crypto.securitymachine.AttachVerifyPair;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

import static org.fenlario.core.Platform.operr;

public class AiSiNoClient extends SecurityMachineClient {

    private final static CLogger logger = Utils.getLogger(AiSiNoClient.class);
    static final String alg_sm3 = "SM3";
    static final String alg_sm4 = "SM4";
    static final String alg_sha_1 = "SHA-1";
    /**
     * Passed as the IV argument to both SymEncrypt and SymDecrypt and as the third argument of
     * Hmac. Encryption and decryption must use the same value, so a change can stop earlier
     * ciphertexts from decrypting in IV-using modes and changes every HMAC result.
     */
    private final String ivData = "ZStack_test_ivData";
    /**
     * The SM4 mode and padding defaults, ECB with PKCS5Padding, apply until setSm4EncryptionMode
     * or setSm4PaddingMode replaces them. Data encrypted under one pair only decrypts under the
     * same pair.
     */
    protected String mod = "ECB";
    protected String padding = "PKCS5Padding";
    /**
     * These stay null until a connect overload fills them. digest sends keyNumSM2, the SM4 methods
     * send keyNumSM4, and hmac sends appId.
     */
    private String appId = null;
    private String keyNumSM2 = null;
    private String keyNumSM4 = null;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getKeyNumSM2() {
        return keyNumSM2;
    }

    public void setKeyNumSM2(String keyNumSM2) {
        this.keyNumSM2 = keyNumSM2;
    }

    public String getKeyNumSM4() {
        return keyNumSM4;
    }

    public void setKeyNumSM4(String keyNumSM4) {
        this.keyNumSM4 = keyNumSM4;
    }

    /**
     * @param encryptionMode SM4 加密模式
     */
    @Override
    public void setSm4EncryptionMode(String encryptionMode) {
        // The mode is stored per instance and takes effect on the next sm4Encrypt or sm4Decrypt
        // call.
        mod = encryptionMode;
    }

    /**
     * @param paddingMode SM4 填充模式
     */
    @Override
    public void setSm4PaddingMode(String paddingMode) {
        padding = paddingMode;
    }

    @Override
    public ErrorableValue<String> attachedSignature(String obtainSignContent, String obtainCertContent) {
        return null;
    }

    @Override
    public ErrorableValue<AttachVerifyPair> attachedVerify(String signData) {
        if (signData == null) {
            logger.warn("attachedVerify input is null");
            return ErrorableValue.ofErrorCode(operr("attachedVerify input is null"));
        }

        JSONObject aisinoAttachVerifyRtn;
        try {
         // The SDK parses the signed message into a JSON object, and the "content" and
         // "certificate" entries are read from it below.
         aisinoAttachVerifyRtn = com.aisino.custom.client.Client.algorithm.GetInfoFromSignedMessage(signData);
        }catch (Exception e) {
            String errorText = "attached Verify fail, detail: %s";
            logger.warn(String.format(errorText, e.getMessage()));
            return ErrorableValue.ofErrorCode(operr(errorText, e.getMessage()));
        }
        // The certificate text is turned into UTF-8 bytes, the form genericCertificate takes and
        // decodes back into a string.
        return AttachVerifyPair.create((String) aisinoAttachVerifyRtn.get("content"),
                ((String) aisinoAttachVerifyRtn.get("certificate")).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public ErrorableValue<String> digest(String obtainDigest) {
        if (obtainDigest == null) {
            logger.warn("digest input is null");
            return ErrorableValue.ofErrorCode(operr("digest input is null"));
        }

        String digestRtn;

        try {
            // Hashing runs on the device with the SM2 key number that connect stored, so before
            // connect this argument is null.
            digestRtn = com.aisino.custom.client.Client.algorithm.Hash(obtainDigest, getKeyNumSM2());
        } catch (Exception e) {
            String errorText = "digest encrypt failed, detail: %s";
            logger.warn(String.format(errorText, e.getMessage()));
            return ErrorableValue.ofErrorCode(operr(errorText, e.getMessage()));
        }

        return ErrorableValue.of(digestRtn);
    }

    @Override
    public ErrorableValue<String> digestLocal(String obtainDigest) {
        String digestRtn;

        try {
            // Unlike digest, this passes the fixed SHA-1 name and no key number, and it has no
            // null check, so a null input goes straight to the SDK.
            digestRtn = com.aisino.custom.client.Client.algorithm.LocalHash(alg_sha_1, obtainDigest);
        } catch (Exception e) {
            String errorText = "localDigest encrypt failed, detail: %s";
            logger.warn(String.format(errorText, e.getMessage()));
            return ErrorableValue.ofErrorCode(operr(errorText, e.getMessage()));
        }
        return ErrorableValue.of(digestRtn);
    }

    @Override
    public ErrorableValue<X509Certificate> genericCertificate(byte[] obtainCert) {
        if (obtainCert == null) {
            logger.warn("cert is null");
            return ErrorableValue.ofErrorCode(operr("cert is null"));
        }

        X509Certificate certificateRtn;
        // Carriage returns are stripped so text with CRLF line endings reaches GetCertificate with
        // LF only; for example "A\r\nB" becomes "A\nB".
        String certString =  new String(obtainCert, StandardCharsets.UTF_8).replace("\r", "");

        // The guard skips formatting the whole certificate text unless trace logging is enabled.
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("genericCertificate cert is: %s", certString));
        }

        try {
            certificateRtn = com.aisino.custom.client.Client.algorithm.GetCertificate(certString);
        } catch (Exception e) {
            String errorText = "generate certificate failed, detail: %s";
            logger.warn(String.format(errorText, e.getMessage()));
            return ErrorableValue.ofErrorCode(operr(errorText, e.getMessage()));
        }

        return ErrorableValue.of(certificateRtn);
    }

    @Override
    public ErrorableValue<String> sm4Encrypt(String plainData) {
        if (plainData == null) {
            logger.warn("sm4Decrypt plain is null");
            return ErrorableValue.ofErrorCode(operr("sm4Decrypt plain is null"));
        }

        String encryptRtn;
        try {
            // The SDK's ciphertext string is returned unchanged, and sm4Decrypt must receive it
            // with the same mode, padding, IV and key number.
            encryptRtn = com.aisino.custom.client.Client.algorithm.SymEncrypt(alg_sm4, mod, padding, plainData, ivData, getKeyNumSM4());
        } catch (Exception e) {
            String errorText = "sm4 encrypt failed, detail: %s";
            logger.warn(String.format(errorText, e.getMessage()));
            return ErrorableValue.ofErrorCode(operr(errorText, e.getMessage()));
        }

        return ErrorableValue.of(encryptRtn);
    }

    /*
     * 当出现解密异常时, 返回原始密文
     * */
    @Override
    public ErrorableValue<String> sm4Decrypt(String encryptionData) {
        if (encryptionData == null) {
            logger.warn("sm4Decrypt plain is null");
            return ErrorableValue.ofErrorCode(operr("sm4Decrypt plain is null"));
        }

        String tmp;

        try {
            tmp = com.aisino.custom.client.Client.algorithm.SymDecrypt(alg_sm4, mod, padding, encryptionData, ivData, getKeyNumSM4());
        } catch (Exception e) {
            String errorText = "sm4 Decrypt failed, detail: %s";
            logger.warn(String.format(errorText, e.getMessage()));
            // This result reports success, so a caller checking isSuccess cannot tell a failed
            // decryption from one that returned the same text.
            return ErrorableValue.of(encryptionData);
        }

        return ErrorableValue.of(tmp);
    }

    @Override
    public ErrorableValue<String> hmac(String plain) {
        if (plain == null) {
            logger.warn("hmac plain is null");
            return ErrorableValue.ofErrorCode(operr("hmac plain is null"));
        }

        String hmacRtn;
        try {
            // The HMAC uses SM3 with the stored appId, which is null until connect has run.
            hmacRtn = com.aisino.custom.client.Client.algorithm.Hmac(plain, alg_sm3, ivData, getAppId());
        } catch (Exception e) {
            String errorText ="hmac encrypt failed, detail: %s";
            logger.warn(String.format(errorText, e.getMessage()));
            return ErrorableValue.ofErrorCode(operr(errorText, e.getMessage()));
        }

        return ErrorableValue.of(hmacRtn);
    }

    @Override
    public ErrorableValue<byte[]> largeFileHmac(InputStream inputStream) {
        return null;
    }

    @Override
    public ErrorableValue<Boolean> connect(String VendorUUID) {
        // The pool record is looked up by resource uuid, and its address, credentials and key
        // numbers feed the SDK init below.
        AiSiNoSecretResourcePoolVO vo = Q.New(AiSiNoSecretResourcePoolVO.class)
                .eq(ResourceVO_.uuid, VendorUUID).find();
        if (vo == null) {
            String errorText = "cloud security resource service[%s] does not exist";
            logger.warn(String.format(errorText, VendorUUID));
            return ErrorableValue.ofErrorCode(operr(errorText, VendorUUID));
        }

        try {
            // Client.INSTANCE is a static field, so every AiSiNoClient shares this initialized SDK
            // object, and the most recent connect sets its target.
            com.aisino.custom.client.Client.INSTANCE.init(vo.getManagementIp(), vo.getPort(), vo.getRoute(), vo.getClientID(), vo.getClientSecrete(), false, "", "");
        } catch (Exception e) {
            String errorText = "failed to connect client[%s] , err：%s";
            logger.warn(String.format(errorText, vo.getManagementIp(), e.getMessage()));
            return ErrorableValue.ofErrorCode(operr(errorText, vo.getManagementIp(), e.getMessage()));
        }

        // The key fields are set only after init succeeds, so a failed connect leaves the previous
        // values in place.
        this.setAppId(vo.getAppId());
        this.setKeyNumSM2(vo.getKeyNumSM2());
        this.setKeyNumSM4(vo.getKeyNumSM4());
        return ErrorableValue.of(true);
    }

    @Override
    public ErrorableValue<Boolean> connect(String ip, int port, String vendor) {
        return null;
    }

    /**
     * @param input 动态数组
     *              0：IP
     *              1：端口
     *              2：服务路由
     *              3：客户端ID
     *              4：客户端密钥
     *              5：应用ID
     *              6：密钥号SM2
     *              7：密钥号SM4
     * @return 是否连接安全设备成功
     */
    @Override
    public ErrorableValue<Boolean> connect(List<String> input) {
        // The list needs at least eight entries in the documented order; a shorter list throws
        // IndexOutOfBoundsException, which is not caught here.
        String ip = input.get(0);
        String port = input.get(1);
        String route = input.get(2);
        String clientID = input.get(3);
        String clientSecrete = input.get(4);

        // Unlike connect(String), this sets the key fields before init, so they keep the new
        // values even when init then fails.
        this.setAppId(input.get(5));
        this.setKeyNumSM2(input.get(6));
        this.setKeyNumSM4(input.get(7));

        try {
            // parseInt runs inside the try, so a non-numeric port such as "abc" comes back as a
            // connect error value rather than a thrown exception.
            com.aisino.custom.client.Client.INSTANCE.init(ip, Integer.parseInt(port), route, clientID, clientSecrete, false, "", "");
        } catch (Exception e) {
            String errorText = "failed to connect client[%s] , err：%s";
            logger.warn(String.format(errorText, ip, e.getMessage()));
            return ErrorableValue.ofErrorCode(operr(errorText, ip, e.getMessage()));
        }


        return ErrorableValue.of(true);
    }

    @Override
    public String getType() {
        // This name matches AiSiNoClientFactory.getType and the model string that
        // AiSiNoSecretResourcePoolApiInterceptor accepts.
        return "AiSiNo";
    }

    @Override
    public void close() {

    }

    @Override
    public ErrorableValue<Boolean> isSecretKeyExist(String keyType) {
        return null;
    }

    @Override
    public ErrorableValue<String> generateToken(String keyType, String keyLabel) {
        return null;
    }

    @Override
    public ErrorableValue<String> generateSm4Token(String keyLabel) {
        return null;
    }

    @Override
    public ErrorableValue<String> generateDataProtectToken(String keyLabel) {
        return null;
    }

    @Override
    public ErrorableValue<String> generateHmacToken(String keyLabel) {
        return null;
    }

    @Override
    public ErrorableValue<String> generateToken(String body) {
        return null;
    }

    @Override
    public ErrorableValue<String> backupToken() {
        return null;
    }

}
