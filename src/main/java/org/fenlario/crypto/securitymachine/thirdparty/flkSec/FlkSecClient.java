/*
 * Drives a FlkSec security machine over a JSON REST API. A connect call fixes the target base URL
 * and the JSON headers and loads the pool's protect and HMAC tokens. After that, each crypto
 * method builds a command object, posts it to a path under the base URL, treats any response code
 * other than "200" as failure, and returns either the response data or an error in an
 * ErrorableValue. The instance holds mutable state: baseUrl, headers, both tokens, the padding and
 * the inherited mode. Because of this, connect must run before any remote call, and the token
 * generators change the keys that later encrypt, decrypt and hmac calls use.
 */
package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import cn.com.infosec.netsign.agent.NetSignAgent;

import static com.sun.org.apache.xerces.internal.impl.dv.util.Base64.decode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringUtils;
import org.fenlario.core.db.Q;
import org.fenlario.crypto.securitymachine.AttachVerifyPair;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.rest.RESTFacade;
import org.fenlario.header.securitymachine.SecurityMachineState;
import org.fenlario.header.securitymachine.SecurityMachineStatus;
import org.fenlario.header.securitymachine.SecurityMachineVO_;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

import static org.fenlario.core.Platform.operr;
import static org.fenlario.utils.gson.JSONObjectUtil.toJsonString;

public class FlkSecClient extends SecurityMachineClient {
    private static final CLogger logger = Utils.getLogger(FlkSecClient.class);
    private static final String baseUrlTemplate = "http://%s:%s%%s";
    /**
     * Starts as the raw two-slot template. Any request formatted with a single path before connect
     * has replaced it throws MissingFormatArgumentException.
     */
    private String baseUrl = baseUrlTemplate;

    private RESTFacade restf;

    /**
     * Compared with the response code as a string. Any other value, including null, takes the
     * error branch.
     */
    static final String successCode = "200";
    /**
     * The same constant IV is sent with every SM4 encrypt and decrypt, so a ciphertext made by one
     * call can be reversed by the other.
     */
    static final String iv = "AAAAAAAAAAAAAAAAAAAAAA==";
    protected String padding = "PKCS5Padding";
    /**
     * Sent as plainIsEncode on every encrypt, decrypt and HMAC command, so the input is posted as
     * given.
     */
    static final boolean plainIsEncode = false;
    static final String algorithmType = "sm4";

    /**
     * Filled by either connect method and shared by every request this client sends.
     */
    Map<String, String> headers = new HashMap<>();

    /**
     * Key material for sm4Encrypt and sm4Decrypt. It stays null until setClientToken finds a pool
     * or generateDataProtectToken stores a new key.
     */
    private String protectToken = null;
    /**
     * Key for hmac. It is loaded from the pool or replaced by generateHmacToken.
     */
    private String hmacToken = null;

    /**
     * At most this many candidate machines are fetched from a pool before one is picked.
     */
    static final int connectionLimit = 3;
    static final String stateHealthy = "healthy";

    @Override
    public void setSm4EncryptionMode(String encryptionMode) {
        // Writes the inherited mod field, which both SM4 commands send as encMode.
        mod = encryptionMode;
    }

    @Override
    public void setSm4PaddingMode(String paddingMode) {
        padding = paddingMode;
    }

    public FlkSecClient(RESTFacade restFacade) {
        this.restf = restFacade;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Copies both tokens from the pool record found by this UUID into the client, replacing any
     * previous values.
     */
    public void setClientToken(String poolUuid) {
        FlkSecSecretResourcePoolVO poolVO = Q.New(FlkSecSecretResourcePoolVO.class)
                .eq(ResourceVO_.uuid, poolUuid).find();
        this.protectToken = poolVO.getProtectToken();
        this.hmacToken = poolVO.getHmacToken();
    }

    public void setClientToken(String ip, int port) {
        // Maps a machine's management IP and port back to its pool UUID. When no machine matches,
        // the tokens keep whatever values they had.
        String poolUuid = Q.New(FlkSecSecurityMachineVO.class).select(SecurityMachineVO_.secretResourcePoolUuid)
                .eq(SecurityMachineVO_.managementIp, ip)
                .eq(FlkSecSecurityMachineVO_.port, port).findValue();
        if (StringUtils.isEmpty(poolUuid)) {
            return;
        }

        setClientToken(poolUuid);
    }

    @Override
    public void close() {

    }

    @Override
    public ErrorableValue<Boolean> connect(String uuid) {
        // Only machines that are both Enabled and Synced in the pool are candidates, and the list
        // is capped at connectionLimit.
        List<FlkSecSecurityMachineVO> vos = Q.New(FlkSecSecurityMachineVO.class).eq(SecurityMachineVO_.secretResourcePoolUuid, uuid)
                .eq(SecurityMachineVO_.state, SecurityMachineState.Enabled)
                .eq(SecurityMachineVO_.status, SecurityMachineStatus.Synced).limit(connectionLimit).list();
        if (vos.isEmpty()) {
            String errorText = "there is no available flkSec security machine in the secretResourcePool[%s]";
            logger.warn(String.format(errorText, uuid));
            return ErrorableValue.ofErrorCode(operr(errorText, uuid));
        }

        // Shuffling and then taking the first element picks one machine at random from the
        // up-to-three candidates, which spreads clients across machines. Unlike the IP and port
        // overload, this path sends no health check.
        Collections.shuffle(vos);
        setBaseUrl(String.format(baseUrlTemplate, vos.get(0).getManagementIp(), vos.get(0).getPort()));

        // Headers are set here, not in the constructor, so they are in place only after a connect
        // call.
        headers.put("Content-Type", "application/json");
        headers.put("charset", "UTF-8");

        // Loads the keys of the same pool the machine was chosen from.
        setClientToken(uuid);

        return ErrorableValue.of(true);
    }

    @Override
    public ErrorableValue<Boolean> connect(String ip, int port, String password) {
        setBaseUrl(String.format(baseUrlTemplate, ip, port));

        headers.put("Content-Type", "application/json");
        headers.put("charset", "UTF-8");

        // Tokens load only if this IP and port belong to a registered machine, so a connection
        // test on a new machine runs without keys.
        setClientToken(ip, port);

        // Health probe; the connection counts as good only if the code is "200" and the data is
        // exactly "healthy".
        FlkSecSecurityMachineConstant.FlkSecResponse rsp = restf.syncJsonGet(String.format(baseUrl, "/service/health"),
                null, headers, FlkSecSecurityMachineConstant.FlkSecResponse.class);
        if (!successCode.equals(rsp.getCode())) {
            String errorText = "connect flkSec securityMachine failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.getCode(), rsp.getData()));
            return ErrorableValue.ofErrorCode(operr(errorText, rsp.getCode(), rsp.getData()));
        }

        if (!stateHealthy.equals(rsp.getData())) {
            return ErrorableValue.ofErrorCode(operr("flkSec securityMachine unhealthy: %s", rsp.getData()));
        }
        return ErrorableValue.of(true);
    }

    @Override
    public ErrorableValue<Boolean> connect(List<String> params) {
        return null;
    }

    @Override
    public String getType() {
        return "FlkSec";
    }

    @Override
    public ErrorableValue<Boolean> isSecretKeyExist(String keyLabel) {
        // Encrypts a fixed probe text with the current key, mode, padding and constant IV.
        ErrorableValue<String> sm4EncryptResponse = sm4Encrypt("internalEncryptText");
        if (!sm4EncryptResponse.isSuccess()) {
            return ErrorableValue.ofErrorCode(sm4EncryptResponse.error);
        }

        // The key counts as present only when keyLabel equals that ciphertext. This relies on the
        // machine returning the same ciphertext for the same input, key and IV on every call.
        if (keyLabel.equals(sm4EncryptResponse.result)) {
            return ErrorableValue.of(true);
        } else {
            return ErrorableValue.ofErrorCode(operr("keyLabel %s and encryptResult %s are inconsistent",
                    keyLabel, sm4EncryptResponse.result));
        }
    }

    @Override
    public ErrorableValue<String> attachedSignature(String input, String certId) {
        return null;
    }

    @Override
    public ErrorableValue<AttachVerifyPair> attachedVerify(String input) {
        if (input == null) {
            logger.warn("attachedVerify input is null");
            return ErrorableValue.ofErrorCode(operr("attachedVerify input is null"));
        }
        // One command object serves both requests; only its type changes between them.
        FlkSecSecurityMachineConstant.FlkSecAttachedVerifyServerCmd cmd = new FlkSecSecurityMachineConstant.FlkSecAttachedVerifyServerCmd(input);

        // Type 2 asks the machine for the signed original content, which comes back
        // Base64-encoded.
        cmd.setType(2);
        FlkSecSecurityMachineConstant.FlkSecResponse originalRsp = restf.syncJsonPost(String.format(baseUrl, "/api/crypto/analysis/p7signature"),
                toJsonString(cmd), headers, FlkSecSecurityMachineConstant.FlkSecResponse.class);
        if (!successCode.equals(originalRsp.getCode())) {
            String errorText = "get original text failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, originalRsp.getCode(), originalRsp.getData()));
            return ErrorableValue.ofErrorCode(operr(errorText, originalRsp.getCode(), originalRsp.getData()));
        }

        // Type 1 on the same endpoint asks for the signer certificate as Base64 text.
        cmd.setType(1);
        FlkSecSecurityMachineConstant.FlkSecResponse certRsp = restf.syncJsonPost(String.format(baseUrl, "/api/crypto/analysis/p7signature"),
                toJsonString(cmd), headers, FlkSecSecurityMachineConstant.FlkSecResponse.class);
        if (!successCode.equals(certRsp.getCode())) {
            String errorText = "get cert base64 text failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, certRsp.getCode(), certRsp.getData()));
            return ErrorableValue.ofErrorCode(operr(errorText, certRsp.getCode(), certRsp.getData()));
        }

        // The original content is Base64-decoded to raw bytes. The certificate text is kept as its
        // UTF-8 bytes without decoding.
        return AttachVerifyPair.create(decode(originalRsp.getData()),
                certRsp.getData().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public ErrorableValue<String> digest(String input) {
        if (input == null) {
            logger.warn("digest input is null");
            return ErrorableValue.ofErrorCode(operr("digest input is null"));
        }
        FlkSecSecurityMachineConstant.FlkSecCmd cmd = new FlkSecSecurityMachineConstant.FlkSecCmd(input);

        // Hashing is done remotely; the response data is returned unchanged as the digest string.
        FlkSecSecurityMachineConstant.FlkSecResponse rsp = restf.syncJsonPost(String.format(baseUrl, "/api/crypto/hash"),
                toJsonString(cmd), headers, FlkSecSecurityMachineConstant.FlkSecResponse.class);
        if (!successCode.equals(rsp.getCode())) {
            String errorText = "digest encrypt failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.getCode(), rsp.getData()));
            return ErrorableValue.ofErrorCode(operr(errorText, rsp.getCode(), rsp.getData()));
        }

        return ErrorableValue.of(rsp.getData());
    }

    @Override
    public ErrorableValue<String> digestLocal(String input) {
        try {
            // Local alternative that needs no connection and returns a lowercase hex SHA-1 of the
            // input's UTF-8 bytes. Any exception is turned into an error value.
            return ErrorableValue.of(DigestUtils.sha1Hex(input));
        } catch (Exception e) {
            String errorText = "localDigest encrypt failed, detail: %s";
            logger.warn(String.format(errorText, e.getMessage()));
            return ErrorableValue.ofErrorCode(operr(errorText, e.getMessage()));
        }
    }

    @Override
    public ErrorableValue<X509Certificate> genericCertificate(byte[] cert) {
        if (cert == null) {
            logger.warn("cert is null");
            return ErrorableValue.ofErrorCode(operr("cert is null"));
        }

        try {
            // Any parsing exception is caught. Its message goes only to the log, and the returned
            // error carries a generic text.
            X509Certificate certification = NetSignAgent.generateCertificate(cert);
            return ErrorableValue.of(certification);
        } catch (Exception e) {
            logger.warn(String.format("generate certificate failed, detail: %s", e.getMessage()));
            return ErrorableValue.ofErrorCode(operr("generate certificate failed"));
        }
    }

    @Override
    public ErrorableValue<String> sm4Encrypt(String plain) {
        if (plain == null) {
            logger.warn("sm4Decrypt plain is null");
            return ErrorableValue.ofErrorCode(operr("sm4Decrypt plain is null"));
        }
        // Every field is set on each call from the current client state, so a change of mode,
        // padding or protect token applies to the next request.
        FlkSecSecurityMachineConstant.FlkSecEncryptCmd cmd = new FlkSecSecurityMachineConstant.FlkSecEncryptCmd();
        cmd.setData(plain);
        cmd.setAlgorithmType(algorithmType);
        cmd.setEncMode(mod);
        cmd.setIv(iv);
        cmd.setKey(protectToken);
        cmd.setPadMode(padding);
        cmd.setPlainIsEncode(plainIsEncode);

        // On success, the response data is the ciphertext in the form the machine returns.
        FlkSecSecurityMachineConstant.FlkSecResponse rsp = restf.syncJsonPost(String.format(baseUrl, "/api/crypto/sysEncrypt"),
                toJsonString(cmd), headers, FlkSecSecurityMachineConstant.FlkSecResponse.class);
        if (!successCode.equals(rsp.getCode())) {
            String errorText = "sm4Encrypt failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.getCode(), rsp.getData()));
            return ErrorableValue.ofErrorCode(operr(errorText, rsp.getCode(), rsp.getData()));
        }

        // The check skips building the formatted string when trace logging is off.
        if (logger.isTraceEnabled()) {
            logger.trace(String.format("converted value on sm4Encrypt: %s", rsp.getData()));
        }
        return ErrorableValue.of(rsp.getData());
    }

    @Override
    public ErrorableValue<String> sm4Decrypt(String plain) {
        if (plain == null) {
            logger.warn("sm4Decrypt plain is null");
            return ErrorableValue.ofErrorCode(operr("sm4Decrypt plain is null"));
        }
        FlkSecSecurityMachineConstant.FlkSecDecryptCmd cmd = new FlkSecSecurityMachineConstant.FlkSecDecryptCmd();
        // The input goes in as encryptData, with the same algorithm, mode, IV, key and padding as
        // sm4Encrypt, so that the two calls stay symmetric.
        cmd.setEncryptData(plain);
        cmd.setAlgorithmType(algorithmType);
        cmd.setEncMode(mod);
        cmd.setIv(iv);
        cmd.setKey(protectToken);
        cmd.setPadMode(padding);
        cmd.setPlainIsEncode(plainIsEncode);

        FlkSecSecurityMachineConstant.FlkSecResponse rsp = restf.syncJsonPost(String.format(baseUrl, "/api/crypto/sysDecrypt"),
                toJsonString(cmd), headers, FlkSecSecurityMachineConstant.FlkSecResponse.class);
        if (!successCode.equals(rsp.getCode())) {
            String errorText = "sm4Decrypt failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.getCode(), rsp.getData()));
            return ErrorableValue.ofErrorCode(operr(errorText, rsp.getCode(), rsp.getData()));
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("converted value on sm4Decrypt: %s", plain));
        }
        return ErrorableValue.of(rsp.getData());
    }

    @Override
    public ErrorableValue<String> hmac(String plain) {
        if (plain == null) {
            logger.warn("hmac plain is null");
            return ErrorableValue.ofErrorCode(operr("hmac plain is null"));
        }
        // Keyed with hmacToken, not protectToken. A client whose pool has no HMAC token sends a
        // null key.
        FlkSecSecurityMachineConstant.FlkSecHmacCmd cmd = new FlkSecSecurityMachineConstant.FlkSecHmacCmd();
        cmd.setData(plain);
        cmd.setKey(hmacToken);
        cmd.setPlainIsEncode(plainIsEncode);

        // The SM3-HMAC result is returned as the machine formats it.
        FlkSecSecurityMachineConstant.FlkSecResponse rsp = restf.syncJsonPost(String.format(baseUrl, "/api/crypto/hmac/sm3hmac"),
                toJsonString(cmd), headers, FlkSecSecurityMachineConstant.FlkSecResponse.class);
        if (!successCode.equals(rsp.getCode())) {
            String errorText = "hmac failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.getCode(), rsp.getData()));
            return ErrorableValue.ofErrorCode(operr(errorText, rsp.getCode(), rsp.getData()));
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("converted value on hmac: %s", rsp.getData()));
        }
        return ErrorableValue.of(rsp.getData());
    }

    @Override
    public ErrorableValue<byte[]> largeFileHmac(InputStream stream) {
        return null;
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
        // Only the algorithm type is sent; the machine generates the symmetric key itself.
        FlkSecSecurityMachineConstant.FlkSecGetSm4KeyCmd cmd = new FlkSecSecurityMachineConstant.FlkSecGetSm4KeyCmd();
        cmd.setAlgorithmType(algorithmType);

        FlkSecSecurityMachineConstant.FlkSecResponse rsp = restf.syncJsonPost(String.format(baseUrl, "/api/crypto/getSymmetricKey"),
                toJsonString(cmd), headers, FlkSecSecurityMachineConstant.FlkSecResponse.class);

        if (!successCode.equals(rsp.getCode())) {
            String errorText = "generate data protect token failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.getCode(), rsp.getData()));
            return ErrorableValue.ofErrorCode(operr(errorText, rsp.getCode(), rsp.getData()));
        }

        // Storing the new key means later sm4Encrypt and sm4Decrypt calls on this instance use it
        // at once.
        protectToken = rsp.getData();
        return ErrorableValue.of(rsp.getData());
    }

    @Override
    public ErrorableValue<String> generateHmacToken(String tokenName) {
        FlkSecSecurityMachineConstant.FlkSecGetHmacKeyCmd cmd = new FlkSecSecurityMachineConstant.FlkSecGetHmacKeyCmd();

        // The HMAC key is random data produced by the machine's random generator endpoint.
        FlkSecSecurityMachineConstant.FlkSecResponse rsp = restf.syncJsonPost(String.format(baseUrl, "/api/crypto/genRandom"),
                toJsonString(cmd), headers, FlkSecSecurityMachineConstant.FlkSecResponse.class);

        if (!successCode.equals(rsp.getCode())) {
            String errorText = "generate hmac token failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, rsp.getCode(), rsp.getData()));
            return ErrorableValue.ofErrorCode(operr(errorText, rsp.getCode(), rsp.getData()));
        }

        // Later hmac calls on this instance use this value.
        hmacToken = rsp.getData();
        return ErrorableValue.of(rsp.getData());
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
