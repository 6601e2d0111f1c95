/*
 * Sends cryptographic operations to a HaiTai service as JSON over HTTP: digest, HMAC, SM4
 * encryption and decryption, and attached-signature verification. A connect method first fills the
 * shared baseUrl and headers. Every request then formats baseUrl with an endpoint path and sends
 * the stored headers. A response counts as success only when its code equals "200". Other codes
 * become error values, except in sm4Decrypt, which falls back to its input. The local SHA-1 digest
 * needs no connection.
 */
package org.fenlario.crypto.securitymachine.thirdparty.haitai;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.fenlario.core.Platform;
import org.fenlario.core.db.Q;
import org.fenlario.crypto.securitymachine.AttachVerifyPair;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.thirdparty.haitai.HaiTaiSecretResourcePoolConstant.HaiTaiAttachedVerifyResponse;
import org.fenlario.crypto.securitymachine.thirdparty.haitai.HaiTaiSecretResourcePoolConstant.HaiTaiAttachedVerifyServerCmd;
import org.fenlario.crypto.securitymachine.thirdparty.haitai.HaiTaiSecretResourcePoolConstant.HaiTaiServerCmd;
import org.fenlario.crypto.securitymachine.thirdparty.haitai.HaiTaiSecretResourcePoolConstant.HaiTaiServerResponse;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.rest.RESTFacade;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.Utils;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.fenlario.utils.logging.CLogger;

public class HaiTaiClient extends SecurityMachineClient {
    private static final CLogger logger = Utils.getLogger(HaiTaiClient.class);

    /**
     * Endpoint paths that replace the trailing %s that connect leaves in baseUrl.
     */
    static final String encryptUrl = "/ded-service/api/encrypt";
    static final String decryptUrl = "/ded-service/api/decrypt";
    static final String digestUrl = "/ded-service/api/hash";
    static final String hmacUrl = "/ded-service/api/hmac";
    static final String attachedVerifyUrl = "/ias-service/api/attachedVerify";
    static final String heartbeatUrl = "/zuulConfig/api/getServiceList";

    private static final String baseUrlTemplate = "http://%s:%s%%s";
    /**
     * Holds the raw template until connect runs, so one of the connect methods must be called
     * before any request formats it.
     */
    private String baseUrl = baseUrlTemplate;
    private RESTFacade restf;
    /**
     * Checked with successCode.equals(rsp.getCode()), so a missing code counts as a failure.
     */
    static final String successCode = "200";

    /**
     * Request headers shared by all calls on this instance; connect sets version and
     * Authorization, and a later connect overwrites those same keys.
     */
    Map<String, String> headers = new HashMap<>();

    public HaiTaiClient(RESTFacade restFacade) {
        this.restf = restFacade;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public ErrorableValue<String> attachedSignature(String input, String certId) {
        return null;
    }

    @Override
    public ErrorableValue<AttachVerifyPair> attachedVerify(String input) {
        if (input == null) {
            logger.warn("attachedVerify input is null");
            return ErrorableValue.ofErrorCode(Platform.operr("attachedVerify input is null"));
        }

        HaiTaiAttachedVerifyServerCmd cmd = new HaiTaiAttachedVerifyServerCmd();
        cmd.setP7CertText(input);
        // Posts the input as P7CertText to the attached-verification endpoint with the shared
        // headers.
        HaiTaiAttachedVerifyResponse rsp = restf.syncJsonPost(String.format(baseUrl, attachedVerifyUrl),
            JSONObjectUtil.toJsonString(cmd), headers, HaiTaiAttachedVerifyResponse.class);

        if (!successCode.equals(rsp.getCode())) {
            String errorText = "digest encrypt failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.getCode(), rsp.getMessage()));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, rsp.getCode(), rsp.getMessage()));
        } else {
            // Pairs the returned content with the signing certificate encoded as UTF-8 bytes.
            return AttachVerifyPair.create(rsp.getData().getContent(), rsp.getData().getSignCertificate().getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public ErrorableValue<String> digest(String input) {
        if (input == null) {
            logger.warn("digest input is null");
            return ErrorableValue.ofErrorCode(Platform.operr("digest input is null"));
        }

        HaiTaiServerCmd cmd = new HaiTaiServerCmd();
        cmd.setData(input);
        // The remote service computes the digest, and its data field is returned as is.
        HaiTaiServerResponse rsp = restf.syncJsonPost(String.format(baseUrl, digestUrl),
                JSONObjectUtil.toJsonString(cmd), headers, HaiTaiServerResponse.class);

        if (!successCode.equals(rsp.getCode())) {
            String errorText = "digest encrypt failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.getCode(), rsp.getMessage()));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, rsp.getCode(), rsp.getMessage()));
        } else {
            return ErrorableValue.of(rsp.getData());
        }
    }

    @Override
    public ErrorableValue<String> digestLocal(String input) {
        try {
            // Computed locally with no HTTP call or connection, giving a 40-character lowercase
            // hex SHA-1 of the UTF-8 bytes; any exception becomes an error value instead of
            // propagating.
            return ErrorableValue.of(DigestUtils.sha1Hex(input));
        } catch (Exception e) {
            String errorText = "localDigest encrypt failed, detail: %s";
            logger.warn(String.format(errorText, e.getMessage()));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, e.getMessage()));
        }
    }

    @Override
    public ErrorableValue<String> sm4Encrypt(String plain) {
        if (plain == null) {
            logger.warn("sm4Decrypt plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("sm4Decrypt plain is null"));
        }
        HaiTaiServerCmd cmd = new HaiTaiServerCmd();
        cmd.setData(plain);
        HaiTaiServerResponse rsp =
                restf.syncJsonPost(String.format(baseUrl, encryptUrl), JSONObjectUtil.toJsonString(cmd), headers, HaiTaiServerResponse.class);

        if (!successCode.equals(rsp.getCode())) {
            String errorText = "sm4Encrypt failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.getCode(), rsp.getMessage()));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, rsp.getCode(), rsp.getMessage()));
        } else {
            // The guard skips building the trace message when trace logging is off.
            if (logger.isTraceEnabled()) {
                // the plain text is not logged
                logger.trace(String.format("converted value on sm4Encrypt: -> %s", rsp.getData()));
            }

            return ErrorableValue.of(rsp.getData());
        }
    }

    @Override
    public ErrorableValue<String> sm4Decrypt(String plain) {
        // Set on every path below, so the single trace and return at the end cover success, bad
        // codes and exceptions alike.
        ErrorableValue<String> response;

        if (plain == null) {
            logger.warn("sm4Decrypt plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("sm4Decrypt plain is null"));
        }

        HaiTaiServerCmd cmd = new HaiTaiServerCmd();
        cmd.setData(plain);

        try {
            // Unlike the other calls, this one goes through the raw RestTemplate, so the shared
            // headers, JSON content type and body length are set by hand.
            HttpHeaders requestHeaders = new HttpHeaders();

            if (headers != null) {
                requestHeaders.setAll(headers);
            }

            requestHeaders.setContentType(MediaType.APPLICATION_JSON);
            requestHeaders.setContentLength(JSONObjectUtil.toJsonString(cmd).length());
            HttpEntity<String> req = new HttpEntity<>(JSONObjectUtil.toJsonString(cmd), requestHeaders);

            ResponseEntity<String> responseEntity =
                    restf.getRESTTemplate().exchange(String.format(baseUrl, decryptUrl), HttpMethod.POST, req, String.class);
            // Parses the body into the same response shape the other calls get back from
            // syncJsonPost.
            HaiTaiServerResponse rsp =
                    JSONObjectUtil.toObject(responseEntity.getBody(), HaiTaiServerResponse.class);

            if (!successCode.equals(rsp.getCode())) {
                String errorText = "sm4Decrypt failed, code: %s, detail: %s";
                logger.warn(String.format(errorText, rsp.getCode(), rsp.getMessage()));
                // on failure the input is returned unchanged
                response = ErrorableValue.of(plain);
            } else {
                response = ErrorableValue.of(rsp.getData());
            }
        } catch (Exception e) {
            // A transport or parsing failure is logged only at debug level and, like a bad code,
            // yields the input unchanged, so callers get no error value from this method.
            logger.debug(String.format("sm4Decrypt exception..., detail: %s", e.getMessage()));
            response = ErrorableValue.of(plain);
        }

        if (logger.isTraceEnabled()) {
            // the decrypted value is not logged
            logger.trace(String.format("converted value on sm4Decrypt: %s ->", plain));
        }
        return response;
    }

    @Override
    public ErrorableValue<String> hmac(String plain) {
        if (plain == null) {
            logger.warn("hmac plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("hmac plain is null"));
        }
        HaiTaiServerCmd cmd = new HaiTaiServerCmd();
        cmd.setData(plain);
        // Follows the same request and response flow as digest, against the HMAC endpoint.
        HaiTaiServerResponse rsp =
                restf.syncJsonPost(String.format(baseUrl, hmacUrl), JSONObjectUtil.toJsonString(cmd), headers, HaiTaiServerResponse.class);

        if (!successCode.equals(rsp.getCode())) {
            String errorText = "hmac failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.getCode(), rsp.getMessage()));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, rsp.getCode(), rsp.getMessage()));
        } else {
            return ErrorableValue.of(rsp.getData());
        }
    }

    @Override
    public ErrorableValue<byte[]> largeFileHmac(InputStream stream) {
        return null;
    }

    @Override
    public ErrorableValue<Boolean> connect(String uuid) {
        // Reads the pool record by uuid to get its management IP, port and realm.
        HaiTaiSecretResourcePoolVO vo = Q.New(HaiTaiSecretResourcePoolVO.class).eq(ResourceVO_.uuid, uuid).find();
        if (vo == null) {
            String errorText = "cloud security resource service[%s] does not exist";
            logger.warn(String.format(errorText, uuid));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, uuid));
        }
        // Leaves a single %s in baseUrl for the endpoint path.
        setBaseUrl(String.format(baseUrlTemplate, vo.getManagementIp(), vo.getPort()));
        // Fixed version header value, sent with every later request.
        headers.put("version", "203");
        // With realm "r", the header reads "Digest algo=sm3 realm=r".
        headers.put("Authorization", String.format("Digest algo=sm3 realm=%s", vo.getRealm()));
        return ErrorableValue.of(true);
    }

    @Override
    public ErrorableValue<Boolean> connect(String ip, int port, String password) {
        return null;
    }

    // params: management ip, port, realm
    @Override
    public ErrorableValue<Boolean> connect(List<String> params) {
        // Expects at least three elements, in the order the interceptor builds them; a shorter
        // list makes get throw IndexOutOfBoundsException.
        setBaseUrl(String.format(baseUrlTemplate, params.get(0), params.get(1)));
        headers.put("version", "203");
        headers.put("Authorization", String.format("Digest algo=sm3 realm=%s", params.get(2)));
        return ErrorableValue.of(true);
    }

    @Override
    public void setSm4EncryptionMode(String encryptionMode) {

    }

    @Override
    public void setSm4PaddingMode(String paddingMode) {

    }

    @Override
    public String getType() {
        // Same string as HaiTaiClientFactory.getType.
        return "HaiTai";
    }

    @Override
    public ErrorableValue<Boolean> isSecretKeyExist(String keyLabel) {
        return null;
    }

    @Override
    public void close() {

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
}
