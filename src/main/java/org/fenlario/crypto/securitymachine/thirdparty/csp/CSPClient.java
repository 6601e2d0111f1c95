/*
 * Talks to a CSP crypto service over JSON HTTP. connect logs in with an app id and key, and then
 * sm4Encrypt, sm4Decrypt, hmac and attachedVerify post to fixed paths under the base URL. Each
 * client instance keeps state across calls: a successful connect fills the base URL, credentials,
 * key id, user id and a token header, so it has to come before the other operations. A response
 * code other than "200" becomes an error result, except in sm4Decrypt, which hands back its input.
 */
package org.fenlario.crypto.securitymachine.thirdparty.csp;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.fenlario.core.Platform;
import org.fenlario.core.db.Q;
import org.fenlario.crypto.securitymachine.AttachVerifyPair;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.rest.RESTFacade;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.SHAUtils;
import org.fenlario.utils.Utils;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.fenlario.utils.logging.CLogger;

public class CSPClient extends SecurityMachineClient {
    private static final CLogger logger = Utils.getLogger(CSPClient.class);

    /**
     * Paths appended to the base URL through String.format(baseUrl, path).
     */
    static final String encryptUrl = "/csp-server/v2/operation/sym/encrypt";
    static final String decryptUrl = "/csp-server/v2/operation/sym/decrypt";
    static final String hmacUrl = "/csp-server/v2/operation/sym/hmac";
    static final String attachedVerifyUrl = "/csp-server/v2/dzh/zstack/verify";
    static final String heartbeatUrl = "/csp-server/v2/common/queryServerInfo";
    static final String loginUrl = "/csp-server/v2/sys/login";

    /**
     * Value of the response code that every call treats as success, compared as a string.
     */
    static final String successCode = "200";
    /**
     * User id sent for verification until a connect supplies another.
     */
    static final String defaultUserId = "12345678";

    private static final String baseUrlTemplate = "%s://%s:%s%%s";
    /**
     * Holds the raw template until a connect fills it, so requests depend on a prior connect.
     */
    private String baseUrl = baseUrlTemplate;
    private RESTFacade restf;

    /**
     * 用于验签操作
     */
    private String userId = defaultUserId;
    /**
     * Stored only after a successful login. keyId is sent with every encrypt, decrypt and hmac
     * request.
     */
    private String appId = null;
    private String keyId = null;
    private String appKey = null;

    /**
     * Shared by all requests, including the login itself. A successful connect puts the "token"
     * from the login reply here, so later calls carry it.
     */
    Map<String,String> headers = new HashMap<>();

    public CSPClient(RESTFacade restFacade) {
        this.restf = restFacade;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
    
    /**
     * Loads the pool record for the uuid, builds the base URL from its protocol, management IP and
     * port, and logs in with its app id and key. A missing record returns an error before anything
     * changes. A non-200 login code also returns an error, but by then baseUrl is already
     * overwritten, while the credentials and token stay as they were.
     */
    @Override
    public ErrorableValue<Boolean> connect(String uuid)  {
        CSPSecretResourcePoolVO vo = Q.New(CSPSecretResourcePoolVO.class).eq(ResourceVO_.uuid, uuid).find();

        if (vo == null) {
            String errorText = "cloud security resource service[%s] does not exist";
            logger.warn(String.format(errorText, uuid));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, uuid));
        }
        setBaseUrl(String.format(baseUrlTemplate, vo.getProtocol(), vo.getManagementIp(), vo.getPort()));
        CSPSecretResourcePoolConstant.CSPLoginCmd cmd = new CSPSecretResourcePoolConstant.CSPLoginCmd();
        cmd.setAppId(vo.getAppId());
        cmd.setAppKey(vo.getAppKey());
        CSPSecretResourcePoolConstant.CSPLoginResponse rsp = restf.syncJsonPost(String.format(baseUrl, loginUrl),
                JSONObjectUtil.toJsonString(cmd), headers, CSPSecretResourcePoolConstant.CSPLoginResponse.class);
        if (!successCode.equals(rsp.getCode())) {
            String errorText = "connect failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.getCode(), rsp.getMsg()));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, rsp.getCode(), rsp.getMsg()));
        }
        this.appId = vo.getAppId();
        this.appKey = vo.getAppKey();
        this.keyId = vo.getKeyId();
        // When the record has no user id, the current one is kept; that is the default unless an
        // earlier connect set another.
        this.userId = StringUtils.isEmpty(vo.getUserId()) ? userId : vo.getUserId();
        headers.put("token", rsp.getData().getToken());
        return ErrorableValue.of(true);
    }

    /**
     * Same login flow, with values taken by position from params. Unlike the uuid form, the user
     * id is stored exactly as given, even if empty.
     */
    @Override
    public ErrorableValue<Boolean> connect(List<String> params) {
        // params: ip, port, appId, appKey, keyId, userId, protocol
        setBaseUrl(String.format(baseUrlTemplate, params.get(6), params.get(0), params.get(1)));
        CSPSecretResourcePoolConstant.CSPLoginCmd cmd = new CSPSecretResourcePoolConstant.CSPLoginCmd();
        cmd.setAppId(params.get(2));
        cmd.setAppKey(params.get(3));
        CSPSecretResourcePoolConstant.CSPLoginResponse rsp = restf.syncJsonPost(String.format(baseUrl, loginUrl),
                JSONObjectUtil.toJsonString(cmd), headers, CSPSecretResourcePoolConstant.CSPLoginResponse.class);
        if (!successCode.equals(rsp.getCode())) {
            String errorText = "connect failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.getCode(), rsp.getMsg()));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, rsp.getCode(), rsp.getMsg()));
        }
        this.appId = params.get(2);
        this.appKey = params.get(3);
        this.keyId = params.get(4);
        this.userId = params.get(5);
        headers.put("token", rsp.getData().getToken());
        return ErrorableValue.of(true);
    }

    @Override
    public String getType() {
        return "CSP";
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
     * Posts the input as P7Sign together with the current user id to the verify path. On success
     * it packs the returned plain text and the UTF-8 bytes of the returned certificate string into
     * an AttachVerifyPair.
     */
    @Override
    public ErrorableValue<AttachVerifyPair> attachedVerify(String input) {
        // 验签接口
        if (input == null) {
            logger.warn("attachedVerify input is null");
            return ErrorableValue.ofErrorCode(Platform.operr("attachedVerify input is null"));
        }
        CSPSecretResourcePoolConstant.CSPAttachedVerifyServerCmd cmd = new CSPSecretResourcePoolConstant.CSPAttachedVerifyServerCmd();
        cmd.setP7Sign(input);
        cmd.setUserId(userId);
        CSPSecretResourcePoolConstant.CSPAttachedVerifyResponse rsp = restf.syncJsonPost(
                String.format(baseUrl, attachedVerifyUrl), JSONObjectUtil.toJsonString(cmd), headers,
                CSPSecretResourcePoolConstant.CSPAttachedVerifyResponse.class);
        if (!successCode.equals(rsp.getCode())) {
            String errorText = "csp attached verify failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.getCode(), rsp.getMsg()));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, rsp.getCode(), rsp.getMsg()));
        }
        return AttachVerifyPair.create(rsp.getData().getPlainText(), rsp.getData().getCert().getBytes(StandardCharsets.UTF_8));

    }

    /**
     * Rejects null before any request. Otherwise it posts the text with the stored key id to the
     * encrypt path and returns the response data as the result.
     */
    @Override
    public ErrorableValue<String> sm4Encrypt(String plain) {
        if (plain == null) {
            logger.warn("sm4Encrypt plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("sm4Encrypt plain is null"));
        }
        CSPSecretResourcePoolConstant.CSPEncryptCmd cmd = new CSPSecretResourcePoolConstant.CSPEncryptCmd();
        cmd.setData(plain);
        cmd.setKeyId(keyId);
        CSPSecretResourcePoolConstant.CSPServerResponse rsp = restf.syncJsonPost(String.format(baseUrl, encryptUrl),
                JSONObjectUtil.toJsonString(cmd), headers, CSPSecretResourcePoolConstant.CSPServerResponse.class);
        if (!successCode.equals(rsp.getCode())) {
            String errorText = "sm4Encrypt failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.getCode(), rsp.getMsg()));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, rsp.getCode(), rsp.getMsg()));
        }
        // Guarded so the message string is built only when trace logging is on.
        if (logger.isTraceEnabled()) {
            logger.trace(String.format("converted value on sm4Encrypt: -> %s", rsp.getData()));
        }
        return ErrorableValue.of(rsp.getData());
    }

    /**
     * Null input is an error. After that, a non-200 code returns the input unchanged as a
     * successful result and logs a warning, just as an exception does.
     */
    @Override
    public ErrorableValue<String> sm4Decrypt(String plain) {
        if (plain == null) {
            logger.warn("sm4Decrypt plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("sm4Decrypt plain is null"));
        }

        CSPSecretResourcePoolConstant.CSPDecryptCmd cmd = new CSPSecretResourcePoolConstant.CSPDecryptCmd();
        cmd.setCipher(plain);
        cmd.setKeyId(keyId);

        try {
            cmd = new CSPSecretResourcePoolConstant.CSPDecryptCmd();
            cmd.setCipher(plain);
            cmd.setKeyId(keyId);
            CSPSecretResourcePoolConstant.CSPServerResponse rsp = restf.syncJsonPost(String.format(baseUrl, decryptUrl),
                    JSONObjectUtil.toJsonString(cmd), headers, CSPSecretResourcePoolConstant.CSPServerResponse.class);
            if (!successCode.equals(rsp.getCode())) {
                String errorText = "sm4Decrypt failed, code: %s, detail: %s";
                logger.warn(String.format(errorText, rsp.getCode(), rsp.getMsg()));
                return ErrorableValue.of(plain);
            }
            return ErrorableValue.of(rsp.getData());
        } catch (Exception e) {
            // 解密失败时原样返回输入
            logger.debug(String.format("sm4Decrypt exception..., detail: %s", e.getMessage()));
            ErrorableValue<String> response = ErrorableValue.of(plain);
            if (logger.isTraceEnabled()) {
                logger.trace("converted value on sm4Decrypt: input returned unchanged");
            }
            return response;
        }
    }

    /**
     * Rejects null before any request. Otherwise it hashes the input with SHA-256 through SHAUtils
     * and sends that digest, not the raw text, to the hmac path with the stored key id. It returns
     * the response data.
     */
    @Override
    public ErrorableValue<String> hmac(String plain) {
        if (plain == null) {
            logger.warn("hmac plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("hmac plain is null"));
        }
        CSPSecretResourcePoolConstant.CSPEncryptCmd cmd = new CSPSecretResourcePoolConstant.CSPEncryptCmd();
        cmd.setData(SHAUtils.encrypt(plain, "SHA-256"));
        cmd.setKeyId(keyId);
        CSPSecretResourcePoolConstant.CSPServerResponse rsp = restf.syncJsonPost(String.format(baseUrl, hmacUrl), JSONObjectUtil.toJsonString(cmd),
                headers, CSPSecretResourcePoolConstant.CSPServerResponse.class);
        if (!successCode.equals(rsp.getCode())) {
            String errorText = "hmac failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.getCode(), rsp.getMsg()));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, rsp.getCode(), rsp.getMsg()));
        }
        return ErrorableValue.of(rsp.getData());
    }

    @Override
    public ErrorableValue<byte[]> largeFileHmac(InputStream stream) {
        return null;
    }

}
