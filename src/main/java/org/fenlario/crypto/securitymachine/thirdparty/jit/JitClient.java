/*
 * Adapts a third-party authentication handler to the security machine client contract, supporting
 * only connection and certificate login parsing, while the signing, digest, SM4, HMAC and token
 * methods and the list-based connect return an unsupported-operation error. Each working connect
 * builds a new handler and initializes it with a host and port, either taken from one enabled and
 * synced machine in a pool or passed directly and then probed over a socket.
 * generateCCSDecryptStruct and getPlainText both decode a Base64 JSON payload into
 * JitCertificateTextStruct; only the former uses the handler, so it needs a prior connect on the
 * same instance.
 */
package org.fenlario.crypto.securitymachine.thirdparty.jit;

import cn.com.jit.gateway.bypass.message.handler.JitClientAuthHandler;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.fenlario.core.db.Q;
import org.fenlario.crypto.datatype.CCSDecryptStruct;
import org.fenlario.crypto.securitymachine.AttachVerifyPair;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.securitymachine.SecurityMachineState;
import org.fenlario.header.securitymachine.SecurityMachineStatus;
import org.fenlario.header.securitymachine.SecurityMachineVO_;
import org.fenlario.utils.Utils;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.fenlario.utils.logging.CLogger;
import org.fenlario.utils.network.NetworkUtils;

import static org.fenlario.core.Platform.operr;

public class JitClient extends SecurityMachineClient {
    private static final CLogger logger = Utils.getLogger(JitClient.class);

    private static final String jitNotSupportedOperations = "jit security machine not support this operation.";
    private static final String jitGenerateCSSDecryptStructError = "jit security machine generate CCSDecryptStruct failed.";

    /**
     * Set by each connect and read by generateCCSDecryptStruct; an instance holds one handler at a
     * time, and a new connect replaces the old one.
     */
    private JitClientAuthHandler handler;

    @Override
    public ErrorableValue<String> attachedSignature(String input, String certId) {
        return ErrorableValue.ofErrorCode(operr(jitNotSupportedOperations));
    }

    @Override
    public ErrorableValue<AttachVerifyPair> attachedVerify(String input) {
        return ErrorableValue.ofErrorCode(operr(jitNotSupportedOperations));
    }

    @Override
    public ErrorableValue<String> digest(String input) {
        return ErrorableValue.ofErrorCode(operr(jitNotSupportedOperations));
    }

    @Override
    public ErrorableValue<String> digestLocal(String input) {
        return ErrorableValue.ofErrorCode(operr(jitNotSupportedOperations));
    }

    @Override
    public ErrorableValue<String> sm4Encrypt(String plain) {
        return ErrorableValue.ofErrorCode(operr(jitNotSupportedOperations));
    }

    @Override
    public ErrorableValue<String> sm4Decrypt(String plain) {
        return ErrorableValue.ofErrorCode(operr(jitNotSupportedOperations));
    }

    @Override
    public ErrorableValue<String> hmac(String plain) {
        return ErrorableValue.ofErrorCode(operr(jitNotSupportedOperations));
    }

    @Override
    public ErrorableValue<byte[]> largeFileHmac(InputStream stream) {
        return ErrorableValue.ofErrorCode(operr(jitNotSupportedOperations));
    }

    @Override
    public ErrorableValue<Boolean> connect(String uuid) {
        // limit(1) takes an arbitrary match among the pool's machines that are both Enabled and
        // Synced, since no ordering is applied.
        List<JitSecurityMachineVO> vos = Q.New(JitSecurityMachineVO.class)
                .eq(SecurityMachineVO_.secretResourcePoolUuid, uuid)
                .eq(SecurityMachineVO_.state, SecurityMachineState.Enabled)
                .eq(SecurityMachineVO_.status, SecurityMachineStatus.Synced).limit(1).list();
        // An empty result means the pool has no usable machine; the warning and the returned error
        // carry the same formatted text.
        if (vos.isEmpty()) {
            String errorText = "there is no available security machine in the secretResourcePool[%s]";
            logger.warn(String.format(errorText, uuid));
            return ErrorableValue.ofErrorCode(operr(errorText, uuid));
        }
        // This path does not probe the port, so success only means a machine record was found and
        // init was called.
        handler = createJitHandler();
        handler.jitPlrzInit(vos.get(0).getManagementIp(), String.valueOf(vos.get(0).getPort()), "jzgk");
        logger.debug(String.format("JitClientHandler init success, ip:%s, port:%s, app_flag: %s",
                vos.get(0).getManagementIp(), vos.get(0).getPort(), "jzgk"));
        return ErrorableValue.of(true);
    }

    @Override
    public ErrorableValue<Boolean> connect(String ip, int port, String password) {
        handler = createJitHandler();
        // The handler is initialized before the probe, so it stays replaced even when the probe
        // fails and an error is returned.
        handler.jitPlrzInit(ip, String.valueOf(port), "jzgk");
        // Reachability check with a 2000 ms timeout; the password argument is not used by this
        // variant.
        boolean isConnected = NetworkUtils.isRemotePortOpen(ip, port, 2000);
        if (!isConnected) {
            return ErrorableValue.ofErrorCode(operr("jit securityMachine unhealthy: socket connect to %s:%s failed", ip, port));
        }
        return ErrorableValue.of(true);
    }

    @Override
    public ErrorableValue<Boolean> connect(List<String> params) {
        return ErrorableValue.ofErrorCode(operr(jitNotSupportedOperations));
    }

    @Override
    public String getType() {
        return "Jit";
    }

    @Override
    public ErrorableValue<String> generateToken(String tokenName, String algType) {
        return ErrorableValue.ofErrorCode(operr(jitNotSupportedOperations));
    }

    @Override
    public ErrorableValue<String> generateSm4Token(String tokenName) {
        return ErrorableValue.ofErrorCode(operr(jitNotSupportedOperations));
    }

    @Override
    public ErrorableValue<String> generateDataProtectToken(String tokenName) {
        return ErrorableValue.ofErrorCode(operr(jitNotSupportedOperations));
    }

    @Override
    public ErrorableValue<String> generateHmacToken(String tokenName) {
        return ErrorableValue.ofErrorCode(operr(jitNotSupportedOperations));
    }

    @Override
    public ErrorableValue<String> generateToken(String keyType) {
        return ErrorableValue.ofErrorCode(operr(jitNotSupportedOperations));
    }

    @Override
    public ErrorableValue<String> backupToken() {
        return ErrorableValue.ofErrorCode(operr(jitNotSupportedOperations));
    }

    // 生成预解密结构
    public ErrorableValue<CCSDecryptStruct> generateCCSDecryptStruct(String input) {
        // Null input is rejected up front with the generic generation error, logged as a warning.
        if (input == null) {
            logger.warn(jitGenerateCSSDecryptStructError);
            return ErrorableValue.ofErrorCode(operr(jitGenerateCSSDecryptStructError));
        }
        // Decoding is outside the try, so invalid Base64 throws IllegalArgumentException to the
        // caller instead of returning an error value; bytes are turned into text with the platform
        // default charset.
        String originalText = new String(Base64.getDecoder().decode(input));

        // deserialized from plain text
        JitCertificateTextStruct struct = JSONObjectUtil.toObject(originalText, JitCertificateTextStruct.class);
        try {
            // The payload's challenge value and token go to the handler; without a prior connect
            // the handler is null, and the resulting exception is turned into an error value by
            // the catch below.
            String attributes = handler.jitPlrzGetAttributes(struct.challengeValue, struct.token);
            // Blank covers null, empty and whitespace-only results; the handler's last error code
            // and message are put into the error.
            if (StringUtils.isBlank(attributes)) {
                return ErrorableValue.ofErrorCode(operr("jit security machine get attributes failed, status code: %s, detail: %s",
                        handler.jitPlrzGetLastError(), handler.jitPlrzGetErrorMessage()));
            }

            // The guard keeps five extra attribute lookups off the normal path when trace logging
            // is off.
            if (logger.isTraceEnabled()) {
                logger.trace(String.format("jit challengeValue:%s", struct.challengeValue));
                logger.trace(String.format("X509Certificate.SerialNumber: %s, " +
                                "X509Certificate.SubjectDN: %s,X509Certificate.IssuerDN: %s," +
                                "X509Certificate.NotAfter: %s,X509Certificate.NotBefore: %s",
                        handler.jitPlrzGetAttributeByName("X509Certificate.SerialNumber"),
                        handler.jitPlrzGetAttributeByName("X509Certificate.SubjectDN"),
                        handler.jitPlrzGetAttributeByName("X509Certificate.IssuerDN"),
                        handler.jitPlrzGetAttributeByName("X509Certificate.NotAfter"),
                        handler.jitPlrzGetAttributeByName("X509Certificate.NotBefore")));
            }

            CCSDecryptStruct x509Struct = new CCSDecryptStruct();
            x509Struct.setSerNumber(handler.jitPlrzGetAttributeByName("X509Certificate.SerialNumber"));
            x509Struct.setSubjectDN(handler.jitPlrzGetAttributeByName("X509Certificate.SubjectDN"));
            x509Struct.setIssuerDN(handler.jitPlrzGetAttributeByName("X509Certificate.IssuerDN"));
            // Validity bounds go through convertDateToTimestamp, so a value that parses neither as
            // a date nor as a long ends in the catch below.
            x509Struct.setExpirationTime(convertDateToTimestamp(handler.jitPlrzGetAttributeByName("X509Certificate.NotAfter")));
            x509Struct.setEffectiveTime(convertDateToTimestamp(handler.jitPlrzGetAttributeByName("X509Certificate.NotBefore")));
            // No attribute is read for the algorithm, so it is always the fixed text unknown.
            x509Struct.setAlgorithm("unknown");
            return ErrorableValue.of(x509Struct);
        } catch (Exception e) {
            logger.error("unhandled exception while getting attributes with jit security machine", e);
            return ErrorableValue.ofErrorCode(operr("unhandled exception while getting attributes with jit security machine: %s", e.getMessage()));
        }
    }

    /**
     * Parses a compact yyyyMMddHHmmss time in the JVM default time zone into epoch milliseconds,
     * with a new formatter per call so no formatter state is shared; non-lenient parsing rejects
     * out-of-range fields such as month 13 instead of rolling them over. On ParseException the
     * text is taken as a number, so "12345", too short for the pattern, comes back as 12345, while
     * "abc" throws NumberFormatException, which this method does not catch.
     */
    private static long convertDateToTimestamp(String inputTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormat.setLenient(false);
        try {
            Date date = dateFormat.parse(inputTime);
            return date.getTime();
        } catch (ParseException e) {
            return Long.parseLong(inputTime);
        }
    }

    // jit 证书解码
    public String getPlainText(String input) {
        // Decodes the same payload as generateCCSDecryptStruct but returns only its credentials;
        // no handler or connect is needed, and null input is not checked.
        String originalText = new String(Base64.getDecoder().decode(input));
        JitCertificateTextStruct struct = JSONObjectUtil.toObject(originalText, JitCertificateTextStruct.class);
        return struct.credentials;
    }

    /**
     * Every working connect gets its handler here, so overriding this changes the handler all
     * later calls use.
     */
    public JitClientAuthHandler createJitHandler() {
        return new JitClientAuthHandler();
    }

    /**
     * Shape of the decoded JSON payload; fields are filled by deserialization and read directly by
     * the methods above.
     */
    public static class JitCertificateTextStruct {
        String credentials;
        String challengeValue;
        String token;
    }
}
