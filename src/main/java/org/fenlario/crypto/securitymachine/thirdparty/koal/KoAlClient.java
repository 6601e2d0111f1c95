/*
 * Sends JSON requests to a KoAl service to SM4-encrypt and SM4-decrypt single strings, and
 * computes SHA-1 digests locally. A connect overload must run first. It fills the host and port
 * into baseUrl and stores the secret key. Every later encrypt or decrypt call then formats an
 * endpoint path into that resolved URL and sends the key as the config id. The instance is
 * stateful, so one client serves one connection target at a time.
 */
package org.fenlario.crypto.securitymachine.thirdparty.koal;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.fenlario.core.CoreGlobalProperty;
import org.fenlario.core.Platform;
import org.fenlario.core.db.Q;
import org.fenlario.crypto.securitymachine.AttachVerifyPair;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.mockclient.MockSecurityMachineClientGlobalProperty;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.rest.RESTFacade;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class KoAlClient extends SecurityMachineClient {
    private static final CLogger logger = Utils.getLogger(KoAlClient.class);

    public static final String encryptUrl = "/data/api/enc";
    public static final String decryptUrl = "/data/api/dec";

    private String baseUrl = "https://%s:%s%%s";
    private final RESTFacade restf;
    /**
     * Key id sent with every encrypt and decrypt request; it stays null until a connect call sets
     * it.
     */
    private String secretKey = null;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public KoAlClient(RESTFacade restFacade) { restf = restFacade; }

    @Override
    public ErrorableValue<String> attachedSignature(String sKey, String aib) {
        return null;
    }

    @Override
    public ErrorableValue<AttachVerifyPair> attachedVerify(String akp) {
        return null;
    }

    @Override
    public ErrorableValue<String> digest(String plain) {
        return null;
    }

    @Override
    public ErrorableValue<String> digestLocal(String keySpec) {
        try {
            // Hex SHA-1 of the input, computed in process without any request to the service.
            return ErrorableValue.of(DigestUtils.sha1Hex(keySpec));
        } catch (Exception e) {
            // Any exception is logged and returned as an operation error instead of being thrown.
            String errorText = "localDigest encrypt failed, detail: %s";
            logger.warn(String.format(errorText, e.getMessage()));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, e.getMessage()));
        }
    }

    @Override
    public ErrorableValue<String> sm4Encrypt(String plain) {
        // A null input is rejected before any request body is built, so nothing is posted.
        if (plain == null) {
            logger.warn("sm4Encrypt plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("sm4Encrypt plain is null"));
        }

        // The request body is one config holding the key id and a one-element value list, and the
        // reply is read back in the same shape.
        KoAlSecretResourcePoolConstant.KoAlConfigData cmd = new KoAlSecretResourcePoolConstant.KoAlConfigData();
        KoAlSecretResourcePoolConstant.KoAlConfig configData = new KoAlSecretResourcePoolConstant.KoAlConfig();
        configData.id = secretKey;
        configData.values = Arrays.asList(plain);
        cmd.configs = Arrays.asList(configData);
        // Synchronous post to the encrypt endpoint; this assumes connect has already replaced the
        // host and port placeholders in baseUrl.
        KoAlSecretResourcePoolConstant.KoAlServerRsp rsp = restf.syncJsonPost(String.format(baseUrl, encryptUrl), cmd, KoAlSecretResourcePoolConstant.KoAlServerRsp.class);
        // A reply with success false becomes an error value carrying the service's code and text.
        if (!rsp.success) {
            String errorText = String.format("failed to sm4 encrypt, code: %s, detail: %s", rsp.code, rsp.text);
            logger.warn(errorText);
            return ErrorableValue.ofErrorCode(Platform.operr(errorText));
        }

        // Only the first value of the first returned config is read, matching the single value
        // sent.
        String rspData = rsp.data.configs.get(0).values.get(0);
        if (logger.isTraceEnabled()) {
            logger.trace(String.format("converted value on sm4Encrypt: %s", rspData));
        }
        return ErrorableValue.of(rspData);
    }

    @Override
    public ErrorableValue<String> sm4Decrypt(String plain) {
        // Same flow as sm4Encrypt, but posted to decryptUrl; a null input is rejected in the same
        // way.
        if (plain == null) {
            logger.warn("sm4Decrypt plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("sm4Decrypt plain is null"));
        }

        KoAlSecretResourcePoolConstant.KoAlConfigData cmd = new KoAlSecretResourcePoolConstant.KoAlConfigData();
        KoAlSecretResourcePoolConstant.KoAlConfig configData = new KoAlSecretResourcePoolConstant.KoAlConfig();
        configData.id = secretKey;
        configData.values = Arrays.asList(plain);
        cmd.configs = Arrays.asList(configData);
        KoAlSecretResourcePoolConstant.KoAlServerRsp rsp = restf.syncJsonPost(String.format(baseUrl, decryptUrl), cmd, KoAlSecretResourcePoolConstant.KoAlServerRsp.class);
        if (!rsp.success) {
            String errorText = String.format("failed to sm4 decrypt, code: %s, detail: %s", rsp.code, rsp.text);
            logger.warn(errorText);
            return ErrorableValue.ofErrorCode(Platform.operr(errorText));
        }

        String rspData = rsp.data.configs.get(0).values.get(0);
        if (logger.isTraceEnabled()) {
            logger.trace(String.format("converted value on sm4Decrypt: %s", plain));
        }
        return ErrorableValue.of(rspData);
    }

    @Override
    public ErrorableValue<String> hmac(String message) {
        return ErrorableValue.ofErrorCode(Platform.operr("KoAl service does not support hmac"));
    }

    @Override
    public ErrorableValue<byte[]> largeFileHmac(InputStream ins) {
        return null;
    }

    @Override
    public ErrorableValue<Boolean> connect(String uuid) {
        // Loads the pool record by uuid. If there is none, an error is returned and baseUrl and
        // secretKey are left unchanged.
        KoAlSecretResourcePoolVO vo = Q.New(KoAlSecretResourcePoolVO.class).eq(ResourceVO_.uuid, uuid).find();
        if (vo == null) {
            String errorText = "cloud security resource service[%s] does not exist";
            logger.warn(String.format(errorText, uuid));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, uuid));
        }

        // Under unit test or mock mode the template is switched to plain HTTP. This must happen
        // before host and port are filled in, because it overwrites the whole field.
        if (CoreGlobalProperty.UNIT_TEST_ON || MockSecurityMachineClientGlobalProperty.ENABLE_MOCK) {
            baseUrl = "http://%s:%s%%s";
        } else {
            baseUrl = "https://%s:%s%%s";
        }
        // Resolves host and port only; the path placeholder stays for sm4Encrypt and sm4Decrypt.
        setBaseUrl(String.format(baseUrl, vo.getManagementIp(), vo.getPort()));
        secretKey = vo.getSecretKey();
        return ErrorableValue.of(true);
    }

    @Override
    public ErrorableValue<Boolean> connect(String ip, int port, String path) {
        return null;
    }

    @Override
    public ErrorableValue<Boolean> connect(List<String> connectParaList) {
        // Expects the list ordered as address, port, key; a list shorter than three raises
        // IndexOutOfBoundsException at the get calls.
        if (CoreGlobalProperty.UNIT_TEST_ON || MockSecurityMachineClientGlobalProperty.ENABLE_MOCK) {
            baseUrl = "http://%s:%s%%s";
        } else {
            baseUrl = "https://%s:%s%%s";
        }
        setBaseUrl(String.format(baseUrl, connectParaList.get(0), connectParaList.get(1)));
        secretKey = connectParaList.get(2);
        return ErrorableValue.of(true);
    }

    @Override
    public String getType() {
        // Must equal the type string used by KoAlClientFactory and KoAlEncryptDriver.
        return "KoAl";
    }

    @Override
    public void setSm4EncryptionMode(String mode) {

    }

    @Override
    public void setSm4PaddingMode(String mode) {

    }

    @Override
    public void close() {

    }

    @Override
    public ErrorableValue<Boolean> isSecretKeyExist(String keyName) {
        return null;
    }

    @Override
    public ErrorableValue<String> generateToken(String keySpec, String sm2Spec) {
        return null;
    }

    @Override
    public ErrorableValue<String> generateSm4Token(String keySpec) {
        return null;
    }

    @Override
    public ErrorableValue<String> generateDataProtectToken(String keySpec) {
        return null;
    }

    @Override
    public ErrorableValue<String> generateHmacToken(String keySpec) {
        return null;
    }

    @Override
    public ErrorableValue<String> generateToken(String agreement) {
        return null;
    }

    @Override
    public ErrorableValue<String> backupToken() {
        return null;
    }
}
