/*
 * Wraps a PBCAgent2G connection to one or more security machines and offers signing, verification,
 * SM3 digests, SM4 encryption, HMAC and key management through the SecurityMachineClient API,
 * reporting failures as ErrorableValue error codes. A connect call must come first: it loads the
 * pool's three token labels from the database, applies the agent settings, opens the sign server,
 * and only then builds the NetSignAgentBasic that HMAC and key export or import need. Most
 * operations call the agent and then read its return code, treating a negative code as failure.
 * The key-generation methods also rewrite the token label fields that later encryption and HMAC
 * calls read. Private helpers wrap key export and import, build key objects, and turn the agent's
 * certificate data and time strings into platform types.
 */
package org.fenlario.crypto.securitymachine.thirdparty.infoSec;

import cn.com.infosec.netsign.agent.GenericCertificate;
import cn.com.infosec.netsign.agent.NetSignAgent;
import cn.com.infosec.netsign.agent.NetSignAgentUtil;
import cn.com.infosec.netsign.agent.PBCAgent2G;
import cn.com.infosec.netsign.newagent.NetSignAgentBasic;
import cn.com.infosec.netsign.newagent.cypher.key.NSKeyFactory;
import cn.com.infosec.netsign.newagent.cypher.key.NSSecretKey;

import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.fenlario.core.Platform;
import org.fenlario.core.db.Q;
import org.fenlario.crypto.datatype.CCSCertificateStruct;
import org.fenlario.crypto.datatype.MSEnvelope;
import org.fenlario.crypto.securitymachine.AttachVerifyPair;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineErrors;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.securitymachine.SecurityMachineKeyType;
import org.fenlario.header.securitymachine.SecurityMachineState;
import org.fenlario.header.securitymachine.SecurityMachineStatus;
import org.fenlario.header.securitymachine.SecurityMachineVO_;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

/**
 * Each instance owns one agent and the token labels of one resource pool. Most methods judge
 * success only by the agent's return code after the call, so that code must be read before another
 * call runs on the same agent.
 */
public class InfoSecClient extends SecurityMachineClient {
    private static final CLogger logger = Utils.getLogger(InfoSecClient.class);
    /**
     * Created up front, so setConnectionTimeOut can reach it before any connect.
     */
    private PBCAgent2G agent = new PBCAgent2G();
    /**
     * Stays null until a connect succeeds; hmac, largeFileHmac and every key export or import
     * dereference it.
     */
    private NetSignAgentBasic agentBasic = null;
    /**
     * exportSecretKey turns this return code into a successful null result, so callers can tell an
     * absent key from a failed export.
     */
    private static final int SECRET_KEY_NOT_FOUND = -100341;
    /**
     * Checked only by connect(ip, port, password), after its probe digest.
     */
    private static final int API_PASSWORD_ERROR = -100006;
    /**
     * sm4Decrypt treats this code as input that was never encrypted and returns the hex-decoded
     * input instead of an error.
     */
    private static final int DECRYPT_ERROR = -100122;
    /**
     * These four defaults are pushed into the agent by securityMachineConfig on every connect; the
     * interval is 30 * 1000 = 30000.
     */
    private int connectionMode = 2;
    private int connectionTimeOut = 5000;
    private boolean autoCheck = true;
    private long interval = 30 * 1000;

    // encryption algorithm in use
    static final String digestAlg = "SM3";
    /**
     * Algorithm name passed to agent.attachedSignature.
     */
    static final String attachedSignature = "SM3";
    /**
     * Used by generateSm4Token, and by generateDataProtectToken to recognise an existing key
     * through its algorithm name.
     */
    static final String testTokenAlgType = "SM4";
    static final String dataProtectTokenAlgType = "SM4";
    /**
     * Algorithm given to the derived HMAC key, and compared against an existing key's algorithm to
     * decide whether to reuse it.
     */
    static final String hmacTokenAlgType = "HmacSM3";

    /**
     * Labels of keys stored on the machine; setClientToken fills them, and the generate methods
     * may replace them.
     */
    private String testToken = null;
    private String hmacToken = null;
    private String dataProtectToken = null;

    /**
     * Combined with the inherited padding field into the "/mode/padding" transformation string
     * that sm4Encrypt and sm4Decrypt build on every call.
     */
    protected String mod = "ECB";

    /**
     * Passed as isCover to importSecretKey, so a derived HMAC key overwrites any key already
     * stored under the same label.
     */
    static final boolean hmacTokenIsCover = true;


    // The maximum number of security machines to connect at once
    static final int connectionLimit = 3;

    public PBCAgent2G getAgent() {
        return agent;
    }

    public void setAgent(PBCAgent2G agent) {
        this.agent = agent;
    }

    public NetSignAgentBasic getAgentBasic() {
        return agentBasic;
    }

    public void setAgentBasic(NetSignAgentBasic agentBasic) {
        this.agentBasic = agentBasic;
    }

    @Override
    public void setSm4EncryptionMode(String encryptionMode) {
        // The new mode applies from the next SM4 call, because the transformation string is
        // rebuilt on every call.
        mod = encryptionMode;
    }

    @Override
    public void setSm4PaddingMode(String paddingMode) {
        padding = paddingMode;
    }

    /**
     * The first three settings are called on the PBCAgent2G class, while the timeout is set on
     * this instance's agent. Every connect calls this, so values set through the setters before
     * connecting are applied again.
     */
    private void securityMachineConfig() {
        PBCAgent2G.setConnectionMode(connectionMode);
        PBCAgent2G.setIsAutoTestServices(autoCheck);
        PBCAgent2G.setServiceTestInterval(interval);
        agent.setTimeout(connectionTimeOut);
    }

    /**
     * Copies the activated, protect and HMAC token labels from the pool record. Any later
     * generateToken(keyType) call acts on these labels.
     */
    public void setClientToken(String poolUuid) {
        InfoSecSecretResourcePoolVO poolVO = Q.New(InfoSecSecretResourcePoolVO.class).eq(ResourceVO_.uuid, poolUuid).find();
        testToken = poolVO.getActivatedToken();
        dataProtectToken = poolVO.getProtectToken();
        hmacToken = poolVO.getHmacToken();
    }

    @Override
    public void close() {
        // Only closes the server connection; agentBasic keeps its reference to the same agent.
        if (agent != null) {
            agent.closeSignServer();
        }
    }

    @Override
    public ErrorableValue<Boolean> connect(String uuid) {
        // Token labels are loaded before the machine lookup, so they are set even when this method
        // then fails.
        setClientToken(uuid);
        // Only enabled and synced machines of this pool are used, and at most connectionLimit (3)
        // of them.
        List<InfoSecSecurityMachineVO> vos =  Q.New(InfoSecSecurityMachineVO.class)
                .eq(SecurityMachineVO_.secretResourcePoolUuid, uuid)
                .eq(SecurityMachineVO_.state, SecurityMachineState.Enabled)
                .eq(SecurityMachineVO_.status, SecurityMachineStatus.Synced)
                // only take out a maximum of [connectionLimit] records
                .limit(connectionLimit)
                .list();

        if (vos.isEmpty()) {
            String errorText = "there is no available security machine in the secretResourcePool[%s]";
            logger.warn(String.format(errorText, uuid));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, uuid));
        }

        securityMachineConfig();
        StringBuilder ips = new StringBuilder();
        StringBuilder ports = new StringBuilder();
        StringBuilder passwords = new StringBuilder();
        vos.forEach(vo -> {
            ips.append(vo.getManagementIp()).append(",");
            ports.append(vo.getPort()).append(",");
            passwords.append(vo.getPassword()).append(",");
        });

        // The returned array holds one flag per connection attempt.
        boolean[] results = agent.openSignServer(ips.toString(), ports.toString(), passwords.toString());
        if (logger.isTraceEnabled()) {
            logger.trace(String.format("agent connect ips is %s, ports is %s", ips, ports));
        }

        // One successful machine is enough. An empty result array leaves isAllFalse true and is
        // reported as having no machines.
        boolean isAllFalse = true;
        for (boolean result : results) {
            if (result) {
                isAllFalse = false;
                break;
            }
        }

        if (isAllFalse) {
            String errorText = "no available security machine found";
            logger.warn(errorText);
            return ErrorableValue.ofErrorCode(Platform.err(SecurityMachineErrors.NO_AVAILABLE_MACHINES, errorText));
        }

        // agentBasic is created only after at least one machine opened, so the HMAC and key
        // methods work only after a successful connect.
        agentBasic = new NetSignAgentBasic(agent);

        return ErrorableValue.of(true);
    }

    @Override
    public ErrorableValue<Boolean> connect(String ip, int port, String password) {
        // Opens a single machine, and requires both the open call and a heartbeat to succeed.
        securityMachineConfig();
        boolean result = agent.openSignServer(ip, port, password);
        if (logger.isTraceEnabled()) {
            logger.trace(String.format("agent connect ip is %s, port is %s", ip, port));
        }

        if (!result || !agent.heartbeat()) {
            String errorText = "failed to connect SecurityMachine[%s] , err\uff1a%s";
            logger.warn(String.format(errorText, ip, agent.getErrorMsg()));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, ip, agent.getErrorMsg()));
        }

        // Runs a probe digest of the algorithm name itself and discards the result. Only the
        // return code that follows matters here.
        agent.messageDigest(digestAlg.getBytes(), digestAlg);

        // if the agent connection is available, save the agent as a basic agent
        if (agent.getReturnCode() == API_PASSWORD_ERROR) {
            // Only the password-error code fails the connection; any other return code, even a
            // negative one, goes on to create agentBasic.
            String errorText = "incorrect password connection failed, code: %s, detail: %s, digestAlg: %s";
            logger.warn(String.format(errorText, agent.getReturnCode(), agent.getErrorMsg(), digestAlg));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, agent.getReturnCode(), agent.getErrorMsg(), digestAlg));
        } else {
            agentBasic = new NetSignAgentBasic(agent);
        }

        return ErrorableValue.of(true);
    }

    @Override
    public ErrorableValue<Boolean> connect(List<String> params) {
        return null;
    }

    @Override
    public String getType() {
        return "InfoSec";
    }

    @Override
    public ErrorableValue<Boolean> isSecretKeyExist(String keyLabel) {
        // A null or empty label is rejected before any call reaches the agent.
        if (keyLabel == null || keyLabel.isEmpty()) {
            String errorText = "secretKey label is empty";
            logger.warn(errorText);
            return ErrorableValue.ofErrorCode(Platform.operr(errorText));
        }

        // exportSecretKey reports a missing key as a successful null, so this gives false for
        // missing, true for found, and an error only when the export itself failed.
        ErrorableValue<NSSecretKey> nsKey = exportSecretKey(keyLabel);
        if (!nsKey.isSuccess()) {
            logger.warn(String.format("exportSecretKey failed, because %s", nsKey.error));
            return ErrorableValue.ofErrorCode(nsKey.error);
        }

        return ErrorableValue.of(nsKey.result != null);
    }

    public int getConnectionMode() {
        return connectionMode;
    }

    /**
     * Each of these setters updates the field and applies the value to the agent or class at once,
     * and connect applies it again later.
     */
    public void setConnectionMode(int connectionMode) {
        this.connectionMode = connectionMode;
        PBCAgent2G.setConnectionMode(connectionMode);
    }

    public int getConnectionTimeOut() {
        return connectionTimeOut;
    }

    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
        agent.setTimeout(connectionTimeOut);
    }

    public boolean isAutoCheck() {
        return autoCheck;
    }

    public void setAutoCheck(boolean autoCheck) {
        this.autoCheck = autoCheck;
        PBCAgent2G.setIsAutoTestServices(autoCheck);
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
        PBCAgent2G.setServiceTestInterval(interval);
    }

    @Override
    public ErrorableValue<String> attachedSignature(String input, String certId) {
        // Both arguments are required; the error text echoes them.
        if (input == null || certId == null) {
            String errorText = "attachedSignature input[%s] or certId[%s] is null";
            logger.warn(String.format(errorText, input,  certId));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, input, certId));
        }

        // getBytes uses the platform default charset, so the signed bytes depend on it.
        byte[] bytes = input.getBytes();
        String attachedResult = agent.attachedSignature(bytes, attachedSignature, certId, false);
        // Failure is judged only by the return code; the returned string is not checked.
        if (agent.getReturnCode() < 0) {
            String errorText = "attached Signature fail, code: %s, detail: %s";
            logger.warn(String.format(errorText, agent.getReturnCode(), agent.getErrorMsg()));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, agent.getReturnCode(), agent.getErrorMsg()));
        }
        return ErrorableValue.of(attachedResult);
    }

    @Override
    public ErrorableValue<AttachVerifyPair> attachedVerify(String input) {
        if (input == null) {
            logger.warn("attachedVerify input is null");
            return ErrorableValue.ofErrorCode(Platform.operr("attachedVerify input is null"));
        }

        // The return code is checked before the shape of the result, so an agent error takes
        // priority over a malformed result.
        byte[][] netSignResult = agent.attachedVerify(input);
        int code = agent.getReturnCode();
        if (code < 0) {
            String errorText = "attached Verify fail, agent return code: %s, detail: %s";
            logger.warn(String.format(errorText, code, agent.getErrorMsg()));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, code, agent.getErrorMsg()));
        }

        // Exactly two byte arrays are expected, and they are handed to AttachVerifyPair.create in
        // this order.
        if (netSignResult == null || netSignResult.length != 2) {
            String errorText = "attached Verify fail, invalid net sign result";
            logger.warn(errorText);
            return ErrorableValue.ofErrorCode(Platform.operr(errorText));
        }

        return AttachVerifyPair.create(netSignResult[0], netSignResult[1]);
    }

    @Override
    public ErrorableValue<String> digest(String input) {
        if (input == null) {
            logger.warn("digest input is null");
            return ErrorableValue.ofErrorCode(Platform.operr("digest input is null"));
        }
        byte[] bytes = input.getBytes();
        // Computed on the machine and returned as the agent's string result.
        String result = agent.messageDigest(bytes, digestAlg);
        if (agent.getReturnCode() < 0) {
            String errorText = "digest encrypt failed, code: %s, detail: %s, digestAlg: %s";
            logger.warn(String.format(errorText, agent.getReturnCode(), agent.getErrorMsg(), digestAlg));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, agent.getReturnCode(), agent.getErrorMsg(), digestAlg));
        }
        return ErrorableValue.of(result);
    }

    @Override
    public ErrorableValue<String> digestLocal(String input) {
        if (input == null) {
            logger.warn("digestLocal input is null");
            return ErrorableValue.ofErrorCode(Platform.operr("digestLocal input is null"));
        }

        byte[] bytes = input.getBytes();
        // Computed locally by NetSignAgentUtil without calling the agent, so it needs no
        // connection. The bytes are hex-encoded.
        byte[] result = NetSignAgentUtil.digest(bytes, digestAlg);
        return ErrorableValue.of(cn.com.infosec.netsign.base.util.Utils.toHexString(result));
    }

    @Override
    public ErrorableValue<X509Certificate> genericCertificate(byte[] cert) {
        if (cert == null) {
            logger.warn("cert is null");
            return ErrorableValue.ofErrorCode(Platform.operr("cert is null"));
        }

        try{
            X509Certificate certification = NetSignAgent.generateCertificate(cert);
            return ErrorableValue.of(certification);
        } catch (Exception e){
            logger.warn(String.format("generate certificate failed, detail: %s", e.getMessage()));
            return ErrorableValue.ofErrorCode(Platform.operr("generate certificate failed"));
        }
    }

    @Override
    public ErrorableValue<String> sm4Encrypt(String plain) {
        if (plain == null) {
            logger.warn("sm4Decrypt plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("sm4Decrypt plain is null"));
        }

        // The key is named by the dataProtectToken label. With mod "ECB" and padding P, the
        // transformation is "/ECB/P". The ciphertext bytes are returned hex-encoded.
        byte[] result = agent.symmEncrypt(plain.getBytes(), dataProtectToken, String.format("/%s/%s", mod, padding));
        if (agent.getReturnCode() < 0) {
            String errorText = "sm4 encrypt failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, agent.getReturnCode(), agent.getErrorMsg()));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, agent.getReturnCode(), agent.getErrorMsg()));
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("converted value on sm4Encrypt: %s -> %s", plain, cn.com.infosec.netsign.base.util.Utils.toHexString(result)));
        }

        return ErrorableValue.of(cn.com.infosec.netsign.base.util.Utils.toHexString(result));
    }

    @Override
    public ErrorableValue<String> sm4Decrypt(String plain) {
        if (plain == null) {
            logger.warn("sm4Decrypt plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("sm4Decrypt plain is null"));
        }

        // The input must be hex; it is decoded to bytes before decryption under the same label and
        // transformation as sm4Encrypt.
        byte[] result = agent.symmDecrypt(cn.com.infosec.netsign.base.util.Utils.hex2byte(plain), dataProtectToken, String.format("/%s/%s", mod, padding));

        // If the value cannot be decrypted, return the original value decoded from hex
        if (agent.getReturnCode() == DECRYPT_ERROR) {
            // This check must run before the generic negative-code check, or such input would
            // become an error. The fallback decodes the hex with the platform default charset.
            logger.trace(String.format("decrypt value error, return original plain: %s, %s", plain, cn.com.infosec.netsign.base.util.Utils.toHexString(result)));
            return ErrorableValue.of(new String(cn.com.infosec.netsign.base.util.Utils.hex2byte(plain)));
        }

        if (agent.getReturnCode() < 0) {
            String errorText = "sm4 decrypt failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, agent.getReturnCode(), agent.getErrorMsg()));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, agent.getReturnCode(), agent.getErrorMsg()));
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("converted value on sm4Decrypt: %s -> %s", plain, cn.com.infosec.netsign.base.util.Utils.toHexString(result)));
        }

        // Decoded with the default charset, which mirrors the getBytes call in sm4Encrypt.
        return ErrorableValue.of(new String(result));
    }

    @Override
    public ErrorableValue<String> hmac(String plain) {
        if (plain == null) {
            logger.warn("hmac plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("hmac plain is null"));
        }
        // The key handle names the hmacToken label in the "default" store; errors come from
        // agentBasic's return code, not from agent.
        byte[] result = agentBasic.INSMHmac(plain.getBytes(), getInnerSecretKey(hmacToken));
        if (agentBasic.INSMGetReturnCode() < 0) {
            String errorText = "hmac encrypt failed, code: %s, detail: %s";
            logger.warn(String.format(errorText, agentBasic.INSMGetReturnCode(), agentBasic.INSMGetErrMsg()));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, agentBasic.INSMGetReturnCode(), agentBasic.INSMGetErrMsg()));
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("converted value on hmac: %s -> %s", plain, cn.com.infosec.netsign.base.util.Utils.toHexString(result)));
        }

        return ErrorableValue.of(cn.com.infosec.netsign.base.util.Utils.toHexString(result));
    }

    @Override
    public ErrorableValue<byte[]> largeFileHmac(InputStream stream) {
        // Unlike hmac, the MAC is returned as raw bytes rather than hex.
        byte[] result = agentBasic.INSMLargeFileHmac(stream, getInnerSecretKey(hmacToken));
        if (agentBasic.INSMGetReturnCode() < 0) {
            return ErrorableValue.ofErrorCode(Platform.operr("large file hmac encrypt failed, code: %s, detail: %s",
                    agentBasic.INSMGetReturnCode(), agentBasic.INSMGetErrMsg()));
        }

        return ErrorableValue.of(result);
    }

    @Override
    public ErrorableValue<String> generateToken(String tokenName, String algType) {
        // Success is judged by the boolean result; the return code and message only enrich the
        // error. The caller receives the label, not the key.
        boolean result = agent.generateWorkKey(tokenName, algType, true);
        if (!result) {
            String errorText = "generate token failed, code: %s, detail: %s, tokenType: %s";
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, agent.getReturnCode(), agent.getErrorMsg(), algType));
        }

        return ErrorableValue.of(tokenName);
    }

    @Override
    public ErrorableValue<String> generateSm4Token(String tokenName) {
        return generateToken(tokenName, testTokenAlgType);
    }

    @Override
    public ErrorableValue<String> generateDataProtectToken(String tokenName) {
        // A key under this label with algorithm SM4 is reused. Any export error just leads to
        // generation.
        ErrorableValue<NSSecretKey> nsKey = exportSecretKey(tokenName);
        if (nsKey.result != null && testTokenAlgType.equals(nsKey.result.getKeyAlg())) {
            logger.info("It is detected that the dataProtect key already exists, no need to generate");
            dataProtectToken = tokenName;
            return ErrorableValue.of(tokenName);
        }

        logger.info(String.format("generate data protection key %s", tokenName));

        // The label is stored before the generation outcome is known.
        dataProtectToken = tokenName;
        return generateToken(tokenName, dataProtectTokenAlgType);
    }

    @Override
    public ErrorableValue<String> generateHmacToken(String tokenName) {
        // If it already exists, it is not necessary to generate it again.
        ErrorableValue<NSSecretKey> hmacKey = exportSecretKey(tokenName);
        // A key with this label and algorithm HmacSM3 is reused as is.
        if (hmacKey.result != null && hmacTokenAlgType.equals(hmacKey.result.getKeyAlg())) {
            logger.info(String.format("It is detected that the hmac key %s already exists, no need to generate", tokenName));
            hmacToken = tokenName;
            return ErrorableValue.of(tokenName);
        }

        // Derive the hmac key from the data protection key and import it
        NSSecretKey key;
        // The HMAC key is built from the data protection key, so dataProtectToken must name an
        // exportable key. A missing key and a failed export give different errors.
        ErrorableValue<NSSecretKey> nsKey = exportSecretKey(dataProtectToken);
        if (nsKey.result == null) {
            return ErrorableValue.ofErrorCode(nsKey.error != null ?
                    Platform.operr("failed to export secret key").withCause(nsKey.error) : Platform.operr("failed to find secret key"));
        }

        try{
            // The hex round trip gives a byte array with the same content as the exported key
            // data.
            byte[] keyData = cn.com.infosec.netsign.base.util.Utils.hex2byte(cn.com.infosec.netsign.base.util.Utils.toHexString(nsKey.result.getKeyData()));
            // The same key bytes are wrapped as an HmacSM3 external key, so the HMAC key shares
            // key material with the data protection key.
            key = getExtSecretKey(hmacTokenAlgType, keyData);
        } catch (RuntimeException e) {
            return ErrorableValue.ofErrorCode(Platform.operr("failed to parse secret key, error: %s", e.getMessage()));
        }

        // Imported into the "default" store under tokenName, overwriting any key there.
        ErrorCode errorCode = importSecretKey(tokenName, key, hmacTokenIsCover);
        if (errorCode != null) {
            logger.warn(String.format("failed to upload the hmac key, error: %s", errorCode.getRootCauseDetails()));
            return ErrorableValue.ofErrorCode(errorCode);

        }
        logger.info("Successfully generated hmac key");
        // The label is updated only after a successful import.
        hmacToken = tokenName;
        return ErrorableValue.of(tokenName);
    }

    @Override
    public ErrorableValue<String> generateToken(String keyType) {
        // The key type is matched against enum names and acts on the current label fields, so
        // setClientToken must have run first. Any other value returns null rather than an error
        // value.
        if (SecurityMachineKeyType.Active.toString().equals(keyType)) {
            return generateSm4Token(testToken);
        }

        if (SecurityMachineKeyType.Protect.toString().equals(keyType)) {
            return generateDataProtectToken(dataProtectToken);
        }

        if (SecurityMachineKeyType.Hmac.toString().equals(keyType)) {
            return generateHmacToken(hmacToken);
        }

        return null;
    }

    @Override
    public ErrorableValue<String> backupToken() {
        return null;
    }

    @Override
    public ErrorableValue<MSEnvelope> decryptMSEnvelope(String cipherText, String encryptSubjectDN) {
        if (cipherText == null) {
            return ErrorableValue.ofErrorCode(Platform.operr("cipherText can not be null"));
        }

        if (encryptSubjectDN == null) {
            return ErrorableValue.ofErrorCode(Platform.operr("encryptSubjectDN can not be null"));
        }

        // A null result means the envelope could not be parsed.
        Object[] objects = agent.decryptMSEnvelope(cipherText, encryptSubjectDN);
        if (objects == null) {
            return ErrorableValue.ofErrorCode(Platform.operr("failed to parse MS Envelope"));
        }

        MSEnvelope result = new MSEnvelope();
        // Element 0 is a Base64 string holding the plain bytes. Elements 1 and 2 are the
        // encryption and signing certificates, and each stays unset unless it is a
        // GenericCertificate.
        result.plainBytes = Base64.getDecoder().decode(objects[0].toString());

        if (objects[1] instanceof GenericCertificate) {
            result.encryptCertificate = parseToCCSCertificate((GenericCertificate) objects[1]);
        }

        if (objects[2] instanceof GenericCertificate) {
            result.signCertificate = parseToCCSCertificate((GenericCertificate) objects[2]);
        }

        return ErrorableValue.of(result);
    }

    private ErrorableValue<NSSecretKey> exportSecretKey(String keyLabel) {
        NSSecretKey nsKey;
        try {
            // Exports in "binary" form. A RuntimeException from the agent becomes an error result
            // instead of propagating.
            nsKey = agentBasic.INSMExportSecretKey("", keyLabel, "binary", null, null);
        } catch (RuntimeException e) {
            logger.warn(String.format("export secretKey fail, detail: %s", e.getMessage()));
            return ErrorableValue.ofErrorCode(Platform.operr("failed to export secret key"));
        }

        // Checked before the general test, so a missing key is a success with a null result.
        if (agentBasic.INSMGetReturnCode() == SECRET_KEY_NOT_FOUND) {
            return ErrorableValue.of(null);
        }

        // A successful export needs both a non-negative code and a non-null key.
        if (!(agentBasic.INSMGetReturnCode() >= 0 && nsKey != null)) {
            String errorText = "export secret key[%s] fail, code: %s, detail: %s";
            logger.warn(String.format(errorText, keyLabel, agentBasic.INSMGetReturnCode(), agentBasic.INSMGetErrMsg()));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, keyLabel, agentBasic.INSMGetReturnCode(), agentBasic.INSMGetErrMsg()));
        }
        return ErrorableValue.of(nsKey);
    }

    private ErrorCode importSecretKey(String keyLabel, NSSecretKey key, boolean isCover) {
        // Both the boolean result and the return code must show success. This helper returns null
        // on success and an ErrorCode on failure.
        boolean result = agentBasic.INSMImportSecretKey("default", keyLabel, key, isCover);
        if (!result || agentBasic.INSMGetReturnCode() < 0) {
            logger.warn(String.format("import secretKey fail, code: %s, detail: %s",agentBasic.INSMGetReturnCode(), agentBasic.INSMGetErrMsg()));
            return Platform.operr("import secret key fail");
        }
        return null;
    }

    private NSSecretKey getExtSecretKey(String keyAlg, byte[] keyData) {
        // Builds a key object from raw bytes in "binary" form.
        return NSKeyFactory.getExtSecretKey(keyAlg, "binary", keyData, null, null);
    }

    private NSSecretKey getInnerSecretKey(String keyLabel) {
        // Builds a key handle that names a label in the "default" store.
        return NSKeyFactory.getInnerSecretKey("default", keyLabel);
    }

    private static CCSCertificateStruct parseToCCSCertificate(GenericCertificate raw) {
        CCSCertificateStruct struct = new CCSCertificateStruct();
        // The algorithm is always "unknown", since only the issuer, subject, serial and validity
        // times are copied.
        struct.setAlgorithm("unknown");
        struct.setIssuerDN(raw.getIssuer_subject());
        struct.setSubjectDN(raw.getSubject());
        struct.setSerNumber(raw.getSer_number());
        struct.setEffectiveTime(parseTime(raw.getStart_time()));
        struct.setExpirationTime(parseTime(raw.getEnd_time()));
        return struct;
    }

    /**
     * Returns epoch milliseconds, or 0 for empty or unparseable text, so callers cannot tell those
     * two cases apart. A digit-only string is taken as the number itself, for example "12345"
     * gives 12345. NumberUtils.toLong gives 0 when the digits overflow a long. Signed text such as
     * "-5" is not digit-only and goes on to the formatters.
     */
    private static long parseTime(String timeText) {
        if (StringUtils.isEmpty(timeText)) {
            return 0L;
        }

        if (NumberUtils.isDigits(timeText)) {
            return NumberUtils.toLong(timeText);
        }

        // The first pattern matches Date.toString() output such as weekday, month, day, time, zone
        // and year, read with US month and day names.
        DateTimeFormatter[] formatters = new DateTimeFormatter[] {
                // Date.toString() style format
                DateTimeFormatter.ofPattern("EE MMM dd HH:mm:ss zzz yyyy", Locale.US),
                // Below are some of the common formats
                DateTimeFormatter.ISO_OFFSET_DATE_TIME,
                DateTimeFormatter.ISO_INSTANT
        };

        // Formatters are tried in order and the first successful parse wins. A parse failure
        // simply moves on to the next formatter.
        for (DateTimeFormatter formatter : formatters) {
            try {
                ZonedDateTime time = ZonedDateTime.parse(timeText, formatter);
                return time.toInstant().toEpochMilli();
            } catch (DateTimeParseException ignored) {
            }
        }

        logger.warn("failed to parse time text: " + timeText);
        return 0L;
    }
}
