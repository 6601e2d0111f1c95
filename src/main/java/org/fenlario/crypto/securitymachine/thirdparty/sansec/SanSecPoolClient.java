/*
 * Calls a remote cryptographic service over JSON HTTP for SM4 encryption and decryption, HMAC and
 * attached-signature verification on behalf of a security resource pool. A connect call must run
 * first. It fills the host and port into the base URL template, logs in with a username and
 * password, and keeps the access token, the app code and the two key names in instance state that
 * every later request reads. Each operation builds a command object and posts it with the shared
 * header map. A reply counts as successful only when its status is "200" and its code is "0";
 * anything else is logged and returned as an error value.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import java.io.InputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fenlario.core.CoreGlobalProperty;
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

public class SanSecPoolClient extends SecurityMachineClient {
    private static final CLogger logger = Utils.getLogger(SanSecClient.class);

    /**
     * Paths appended to the base URL; each one fills the single placeholder that remains after
     * connect has formatted in the host and port.
     */
    static final String encryptUrl = "/pki/api/v6/encrypt/internal/symmetric";
    static final String decryptUrl = "/pki/api/v6/decrypt/internal/symmetric";
    static final String hmacUrl = "/pki/api/v6/hmac/internal/symmetric";
    static final String attachedVerifyUrl = "/svs/api/v6/internal/sm2/sm2DecodeSignedData";
    static final String loginUrl = "/ccsp/auth/app/v1/token";
    /**
     * Compared with the reply's status field; the reply's code must separately equal "0" for any
     * call to succeed.
     */
    static final String successCode = "200";
    static final String tokenHeader = "X-SW-Authorization-Token";
    static final String appHeader = "X-SW-Authorization-AppCode";

    private String baseUrl = CoreGlobalProperty.UNIT_TEST_ON ? "http://%s:%s%%s" : "https://%s:%s%%s";
    private RESTFacade restf;
    // key name used for hmac
    private String sm3key = null;
    // key name used for SM4 encryption
    private String sm4key = null;

    // SM4/CBC/PKCS7
    private String algType = "SGD_SM4_CBC";
    private String hmacAlgType = "SGD_SM3";
    // CBC mode requires a padding mode
    private String paddingType = "PKCS7PADDING";
    /**
     * Fixed IV sent with every SM4 encrypt and decrypt request, so both directions use the same
     * value.
     */
    private String iv = "MTEXMTEXMTEXMTEXMTEXMQ==";

    /**
     * Shared by every request: it is still empty when the first login is posted, and connect then
     * adds the token and app code headers that all later calls send.
     */
    Map<String, String> headers = new HashMap<>();

    public SanSecPoolClient(RESTFacade restFacade) {
        this.restf = restFacade;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Loads the pool record by uuid and logs in with its stored address, credentials and key
     * names; a missing record returns an error before any state is changed.
     */
    @Override
    public ErrorableValue<Boolean> connect(String uuid) {
        SanSecSecretResourcePoolVO vo = Q.New(SanSecSecretResourcePoolVO.class).eq(ResourceVO_.uuid, uuid).find();
        if (vo == null) {
            String errorText = "cloud security resource service[%s] does not exist";
            logger.warn(String.format(errorText, uuid));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, uuid));
        }

        // Replaces the template with the host and port filled in, so later format calls supply
        // only the path.
        this.setBaseUrl(String.format(this.baseUrl, vo.getManagementIp(), vo.getPort()));
        SanSecConstant.LoginCmd cmd = new SanSecConstant.LoginCmd();
        cmd.username = vo.getUsername();
        cmd.password = vo.getPassword();
        SanSecConstant.LoginRsp rsp = restf.syncJsonPost(
                String.format(this.baseUrl, loginUrl),
                JSONObjectUtil.toJsonString(cmd),
                this.headers,
                SanSecConstant.LoginRsp.class
        );

        // Key names and headers are stored only when the login succeeds, so a failed login leaves
        // them as they were.
        if (successCode.equals(rsp.status) && "0".equals(rsp.code)) {
            this.sm3key = vo.getSm3Key();
            this.sm4key = vo.getSm4Key();
            this.headers.put(tokenHeader, rsp.data.accessToken);
            this.headers.put(appHeader, vo.getUsername());
            return ErrorableValue.of(true);
        } else {
            String errorText = "connect failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.code, rsp.message));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, rsp.code, rsp.message));
        }
    }

    /**
     * Same login as the uuid variant, but from positional parameters: 0 host, 1 port, 2 username,
     * 3 password, 4 HMAC key name, 5 SM4 key name. The app code header reuses the username at
     * index 2. Entries 0 to 3 are read before the request and 4 and 5 only after a successful
     * login, so a shorter list fails with an index exception at one of those points.
     */
    @Override
    public ErrorableValue<Boolean> connect(List<String> params) {
        this.setBaseUrl(String.format(this.baseUrl, params.get(0), params.get(1)));
        SanSecConstant.LoginCmd cmd = new SanSecConstant.LoginCmd();
        cmd.username = params.get(2);
        cmd.password = params.get(3);
        SanSecConstant.LoginRsp rsp = restf.syncJsonPost(
                String.format(this.baseUrl, loginUrl),
                JSONObjectUtil.toJsonString(cmd),
                this.headers,
                SanSecConstant.LoginRsp.class
        );

        if (successCode.equals(rsp.status) && "0".equals(rsp.code)) {
            this.sm3key = params.get(4);
            this.sm4key = params.get(5);
            this.headers.put(tokenHeader, rsp.data.accessToken);
            this.headers.put(appHeader, params.get(2));
            return ErrorableValue.of(true);
        } else {
            String errorText = "connect failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.code, rsp.message));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, rsp.code, rsp.message));
        }
    }

    @Override
    public String getType() {
        // The same identifier the factory and the interceptor use as the pool model.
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
     * Every input, unknown values included, sets algType to SGD_SM4_CBC, because the only case
     * falls through to default. A null argument makes the string switch throw a
     * NullPointerException.
     */
    @Override
    public void setSm4EncryptionMode(String encryptionMode) {
        switch (encryptionMode) {
            case "CBC":
            default:
                this.algType = "SGD_SM4_CBC";
                break;
        }
    }

    @Override
    public void setSm4PaddingMode(String paddingMode) {
        this.paddingType = paddingMode;
    }

    /**
     * Sends the signed data string unchanged. On success it returns the Base64-decoded plaintext
     * together with the signer certificate string turned into bytes with the platform default
     * charset. A null input returns an error without sending a request.
     */
    @Override
    public ErrorableValue<AttachVerifyPair> attachedVerify(String input) {
        if (input == null) {
            logger.warn("attachedVerify input is null");
            return ErrorableValue.ofErrorCode(Platform.operr("attachedVerify input is null"));
        }
        SanSecConstant.VerifySignCmd cmd = new SanSecConstant.VerifySignCmd();
        cmd.p7SignedData = input;
        SanSecConstant.VerifySignSanRsp rsp = restf.syncJsonPost(
                String.format(this.baseUrl, attachedVerifyUrl),
                JSONObjectUtil.toJsonString(cmd),
                headers,
                SanSecConstant.VerifySignSanRsp.class
        );

        if (successCode.equals(rsp.status) && "0".equals(rsp.code)) {
            if (logger.isTraceEnabled()) {
                logger.trace(String.format("%s attachedVerify: %s -> plaintext: %s -> cert %s", this.getType(), input,
                        Base64.getDecoder().decode(rsp.result.P7VerifyData.plaintext), rsp.result.P7VerifyData.signerCert));
            }
            return AttachVerifyPair.create(Base64.getDecoder().decode(rsp.result.P7VerifyData.plaintext),
                    rsp.result.P7VerifyData.signerCert.getBytes());
        } else {
            String errorText = "sanSec attached verify failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.code, rsp.message));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, rsp.code, rsp.message));
        }
    }

    /**
     * Encodes the plaintext's bytes, in the platform default charset, as Base64 for the request
     * and returns the service's output data unchanged. That output is what sm4Decrypt expects as
     * its input. A null input returns an error without sending a request.
     */
    @Override
    public ErrorableValue<String> sm4Encrypt(String plain) {
        if (plain == null) {
            logger.warn("sm4Encrypt plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("sm4Encrypt plain is null"));
        }
        SanSecConstant.SymmetricCmd cmd = new SanSecConstant.SymmetricCmd();
        cmd.keyName = this.sm4key;
        cmd.algType = this.algType;
        cmd.iv = this.iv;
        cmd.inData = Base64.getEncoder().encodeToString(plain.getBytes());
        cmd.paddingType = this.paddingType;
        SanSecConstant.SymmetricRsp rsp = restf.syncJsonPost(
                String.format(this.baseUrl, encryptUrl),
                JSONObjectUtil.toJsonString(cmd),
                headers,
                SanSecConstant.SymmetricRsp.class
        );

        if (successCode.equals(rsp.status) && "0".equals(rsp.code)) {
            if (logger.isTraceEnabled()) {
                logger.trace(String.format("converted value on sm4Encrypt: %s -> %s", plain, rsp.result.outData));
            }
            return ErrorableValue.of(rsp.result.outData);
        } else {
            String errorText = "sm4Encrypt failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.code, rsp.message));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, rsp.code, rsp.message));
        }
    }

    /**
     * Passes its input, normally the output of sm4Encrypt, to the service unchanged. The reply's
     * output data is Base64-decoded into a String with the platform default charset, which
     * reverses the encoding done in sm4Encrypt: if the service returns "YWJj", the result is
     * "abc".
     */
    @Override
    public ErrorableValue<String> sm4Decrypt(String plain) {
        if (plain == null) {
            logger.warn("sm4Encrypt plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("sm4Encrypt plain is null"));
        }
        SanSecConstant.SymmetricCmd cmd = new SanSecConstant.SymmetricCmd();
        cmd.keyName = this.sm4key;
        cmd.algType = this.algType;
        cmd.iv = this.iv;
        cmd.inData = plain;
        cmd.paddingType = this.paddingType;
        SanSecConstant.SymmetricRsp rsp = restf.syncJsonPost(
                String.format(this.baseUrl, decryptUrl),
                JSONObjectUtil.toJsonString(cmd),
                headers,
                SanSecConstant.SymmetricRsp.class
        );

        if (successCode.equals(rsp.status) && "0".equals(rsp.code)) {
            if (logger.isTraceEnabled()) {
                logger.trace(String.format("converted value on sm4Decrypt: %s -> %s", plain, new String(Base64.getDecoder().decode(rsp.result.outData))));
            }
            return ErrorableValue.of(new String(Base64.getDecoder().decode(rsp.result.outData)));
        } else {
            String errorText = "sm4Encrypt failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.code, rsp.message));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, rsp.code, rsp.message));
        }
    }

    /**
     * Signs with the HMAC key name and SGD_SM3. The service receives neither the input itself nor
     * its raw digest: it gets the Base64 of the string that SHAUtils returns, so anyone computing
     * a matching value must apply both steps first. On success the reply's output data is returned
     * unchanged.
     */
    @Override
    public ErrorableValue<String> hmac(String plain) {
        if (plain == null) {
            logger.warn("hmac plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("hmac plain is null"));
        }
        SanSecConstant.HmacCmd cmd = new SanSecConstant.HmacCmd();
        cmd.keyName = this.sm3key;
        cmd.algType = this.hmacAlgType;
        // base64 encode the SHA-256 digest of the input
        cmd.inData = Base64.getEncoder().encodeToString(SHAUtils.encrypt(plain, "SHA-256").getBytes());
        SanSecConstant.HmacRsp rsp = restf.syncJsonPost(
                String.format(this.baseUrl, hmacUrl),
                JSONObjectUtil.toJsonString(cmd),
                headers,
                SanSecConstant.HmacRsp.class
        );

        if (successCode.equals(rsp.status) && "0".equals(rsp.code)) {
            if (logger.isTraceEnabled()) {
                logger.trace(String.format("converted value on hmac: %s -> %s", plain, rsp.result.outData));
            }
            return ErrorableValue.of(rsp.result.outData);
        } else {
            String errorText = "hmac failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.code, rsp.message));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, rsp.code, rsp.message));
        }
    }

    @Override
    public ErrorableValue<byte[]> largeFileHmac(InputStream stream) {
        return null;
    }
}
