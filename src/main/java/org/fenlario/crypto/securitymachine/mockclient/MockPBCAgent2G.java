/*
 * Stands in for the PBCAgent2G signing-server client. Most operations are forwarded as JSON POSTs
 * to an HTTP agent, whose address comes from MockSecurityMachineClientGlobalProperty. Each remote
 * method first calls resetResult and builds a command object from its arguments. It then posts
 * that command through the injected RESTFacade to a path under /infoSec. On failure it records -1
 * and the response error in fields that getReturnCode and getErrorMsg read back. Byte arrays cross
 * the wire as UTF-8 strings and are turned back into bytes on return, and the nested Cmd and
 * Response classes are the request and reply bodies. Because the status fields are instance state
 * shared by all methods, they describe only the most recent call that reset them.
 */
package org.fenlario.crypto.securitymachine.mockclient;

import cn.com.infosec.netsign.agent.PBCAgent2G;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.springframework.web.util.UriComponentsBuilder;
import org.fenlario.header.agent.AgentCommand;
import org.fenlario.header.agent.AgentResponse;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.log.NoLogging;
import org.fenlario.header.rest.RESTFacade;
import org.fenlario.header.securitymachine.FakeX509Certificate;

/**
 * With preConstruction = true, Spring injects dependencies by type before the constructor body
 * runs; restf must be set before any remote method is called.
 */
@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public class MockPBCAgent2G extends PBCAgent2G {
    /**
     * Status reported by getReturnCode: 200 after a reset or a successful call, -1 after a failed
     * remote call.
     */
    protected int simulatorReturnCode;
    /**
     * Error text from the last failed response; resetResult sets it back to null.
     */
    protected String simulatorErrMsg;
    protected String simulatorPwd;
    private String simulatorIp;
    private String simulatorPort;
    private String certId;

    /**
     * Every agent request goes through this facade, and nothing in the class assigns it, so remote
     * calls depend on Spring injection.
     */
    @Autowired
    protected RESTFacade restf;

 /**
  * Reports success without contacting the agent and without resetting the status fields.
  */
 @Override
    public boolean closeSignServer() {
        return true;
    }


    /**
     * Asks the Spring configurer aspect to inject this instance's dependencies, then starts the
     * status at 200.
     */
    MockPBCAgent2G() {
        AnnotationBeanConfigurerAspect.aspectOf().configureBean(this);
        simulatorReturnCode = 200;
    }

    /**
     * Joins the configured scheme, host and port with subPath; with the property defaults the
     * scheme is http, the host localhost and the port 8240.
     */
    static String buildAgentUrl(String subPath) {
        UriComponentsBuilder ub = UriComponentsBuilder.newInstance();
        ub.scheme(MockSecurityMachineClientGlobalProperty.AGENT_URL_SCHEME);
        ub.host(MockSecurityMachineClientGlobalProperty.AGENT_IP);
        ub.port(MockSecurityMachineClientGlobalProperty.AGENT_PORT);
        ub.path(subPath);
        return ub.build().toUriString();
    }


    /**
     * Called at the start of each remote method so that a failure from an earlier call does not
     * show up as the status of this one.
     */
    private void resetResult() {
        simulatorReturnCode = 200;
        simulatorErrMsg = null;
    }

    /**
     * Connect request for possibly several servers; ip and port are sent as single strings. On
     * failure the returned array has one false entry per comma-separated item in ip, so "a,b"
     * gives {false, false}.
     */
    @Override
    public boolean[] openSignServer(String ip, String port, String password) {
        resetResult();

        ConnectCmd cmd = new ConnectCmd();
        cmd.setIps(ip);
        cmd.setPorts(port);
        cmd.setPasswords(password);

        ConnectResponse rsp = restf.syncJsonPost(
                buildAgentUrl("/infoSec/connect"),
                cmd,
                ConnectResponse.class
        );
        if (!rsp.isSuccess()) {
            simulatorReturnCode = -1;
            simulatorErrMsg = rsp.getError();

            // A new boolean array is all false; its length follows the comma-separated items in
            // ip, not the response.
            return new boolean[ip.split(",").length];
        }

        // Each entry of the response list maps to one flag: the value 1 gives true and anything
        // else gives false, so [1, 0] becomes {true, false]. The Integer is unboxed for the
        // comparison, so values are compared, not references.
        boolean[] result = new boolean[rsp.getResult().size()];
        for(int i = 0; i < rsp.getResult().size(); i ++) {
            if (rsp.getResult().get(i) == 1) {
                result[i] = true;
            } else {
                result[i] = false;
            }
        }

        return result;
    }

    /**
     * Same connect request with the int port turned into a string; only overall success is
     * returned, and the per-server list in the reply is not read.
     */
    @Override
    public boolean openSignServer(String ip, int port, String password) {
        resetResult();

        ConnectCmd cmd = new ConnectCmd();
        cmd.setIps(ip);
        cmd.setPorts(String.valueOf(port));
        cmd.setPasswords(password);

        ConnectResponse rsp = restf.syncJsonPost(
                buildAgentUrl("/infoSec/connect"),
                cmd,
                ConnectResponse.class
        );
        if (!rsp.isSuccess()) {
            simulatorReturnCode = -1;
            simulatorErrMsg = rsp.getError();

            return false;
        }

        return true;
    }

    /**
     * Posts an empty AgentCommand; the boolean result mirrors the response's success flag.
     */
    @Override
    public boolean heartbeat() {
        resetResult();

        AgentCommand cmd = new AgentCommand();
        AgentResponse rsp = restf.syncJsonPost(
                buildAgentUrl("/infoSec/heartbeat"),
                cmd,
                AgentResponse.class
        );
        if (!rsp.isSuccess()) {
            simulatorReturnCode = -1;
            simulatorErrMsg = rsp.getError();
        }

        return rsp.isSuccess();
    }

    /**
     * Reflects the last call that ran resetResult; closeSignServer and attachedSignature leave it
     * unchanged.
     */
    @Override
    public int getReturnCode() {
        return simulatorReturnCode;
    }

    @Override
    public String getErrorMsg() {
        return simulatorErrMsg;
    }

    /**
     * The plain bytes are decoded as UTF-8 before sending, and the digest comes back as the
     * response's string result; null signals failure, with details in getErrorMsg.
     */
    @Override
    public String messageDigest(byte[] plain, String digestAlg) {
        resetResult();

        DigestCmd cmd = new DigestCmd();
        cmd.setPlain(new String(plain, StandardCharsets.UTF_8));
        cmd.setDigestAlg(digestAlg);

        DigestResponse rsp = restf.syncJsonPost(
                buildAgentUrl("/infoSec/digest"),
                cmd,
                DigestResponse.class
        );
        if (!rsp.isSuccess()) {
            simulatorReturnCode = -1;
            simulatorErrMsg = rsp.getError();

            return null;
        }

        return rsp.getResult();
    }

    /**
     * Makes no agent request: the returned value is the Base64 encoding of plain, and certId is
     * only stored in the field. The status fields keep whatever the previous call set.
     */
    @Override
    public String attachedSignature(byte[] plain, String digestAlg, String certId, boolean useTSA) {
        this.certId = certId;
        return Base64.getEncoder().encodeToString(plain);
    }

    /**
     * Returns a two-element array, original text first and certificate second, or null on failure.
     * The text is encoded as UTF-8, but the certificate string uses the platform default charset.
     */
    @Override
    public byte[][] attachedVerify(String signed) {
        resetResult();

        VerifyCmd cmd = new VerifyCmd();
        cmd.setSigned(signed);

        VerifyResponse rsp = restf.syncJsonPost(
                buildAgentUrl("/infoSec/attached/verify"),
                cmd,
                VerifyResponse.class
        );
        if (!rsp.isSuccess()) {
            simulatorReturnCode = -1;
            simulatorErrMsg = rsp.getError();

            return null;
        }

        // {originText, cert}
        return new byte[][]{rsp.getOriginText().getBytes(StandardCharsets.UTF_8), rsp.getCert().getBytes()};
    }

    /**
     * Not an override: the agent parses the certificate, and a FakeX509Certificate is built from
     * the returned algorithm, issuer, subject and serial number. Returns null, not an
     * ErrorableValue, when the agent reports failure.
     */
    protected ErrorableValue<X509Certificate> genericCertificate(byte[] cert) {
        resetResult();

        GenericCertificateCmd cmd = new GenericCertificateCmd();
        cmd.setCert(new String(cert, StandardCharsets.UTF_8));

        GenericCertificateResponse rsp = restf.syncJsonPost(
                buildAgentUrl("/infoSec/generic/certificate"),
                cmd,
                GenericCertificateResponse.class
        );
        if (!rsp.isSuccess()) {
            simulatorReturnCode = -1;
            simulatorErrMsg = rsp.getError();

            return null;
        }

        // The validity window is set locally, not taken from the certificate: it starts now and
        // expires now minus -30 days, that is 30 days ahead.
        X509Certificate certificate = FakeX509Certificate.builder()
                .algorithm(rsp.getAlgorithm())
                .issuerDN(rsp.getIssuerDN())
                .subjectDN(rsp.getSubjectDN())
                .serialNumber(rsp.getSerialNumber())
                .effectiveTime(LocalDateTime.now())
                .expirationTime(LocalDateTime.now().minus(-30, ChronoUnit.DAYS))
                .build();
        return ErrorableValue.of(certificate);
    }

    /**
     * Plain bytes travel as a UTF-8 string, and the ciphertext string from the agent is re-encoded
     * as UTF-8 bytes; symmDecrypt decodes its input the same way, so the output of one can be
     * passed to the other.
     */
    @Override
    public byte[] symmEncrypt(byte[] plain, String keyLabel, String modAndPadding) {
        resetResult();

        SymmEncryptCmd cmd = new SymmEncryptCmd();
        cmd.setPlain(new String(plain, StandardCharsets.UTF_8));
        cmd.setKeyLabel(keyLabel);
        cmd.setModAndPadding(modAndPadding);

        SymmEncryptResponse rsp = restf.syncJsonPost(
                buildAgentUrl("/infoSec/symm/encrypt"),
                cmd,
                SymmEncryptResponse.class
        );
        if (!rsp.isSuccess()) {
            simulatorReturnCode = -1;
            simulatorErrMsg = rsp.getError();

            return null;
        }

        return rsp.getResult().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Mirror of symmEncrypt: the ciphertext is decoded as UTF-8 for the request, and the plaintext
     * string is returned as UTF-8 bytes, or null on failure.
     */
    @Override
    public byte[] symmDecrypt(byte[] crypto, String keyLabel, String modePadding) {
        resetResult();

        SymmDecryptCmd cmd = new SymmDecryptCmd();
        cmd.setCrypto(new String(crypto, StandardCharsets.UTF_8));
        cmd.setKeyLabel(keyLabel);
        cmd.setModAndPadding(modePadding);

        SymmDecryptResponse rsp = restf.syncJsonPost(
                buildAgentUrl("/infoSec/symm/decrypt"),
                cmd,
                SymmDecryptResponse.class
        );
        if (!rsp.isSuccess()) {
            simulatorReturnCode = -1;
            simulatorErrMsg = rsp.getError();

            return null;
        }

        return rsp.getResult().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Sends label, type and backup flag; returns the response's success flag, with -1 and the
     * error recorded when it is false.
     */
    @Override
    public boolean generateWorkKey(String label, String keyType, boolean needBackup) {
        resetResult();

        GenerateKeyCmd cmd = new GenerateKeyCmd();
        cmd.setLabel(label);
        cmd.setKeyType(keyType);
        cmd.setNeedBackup(needBackup);

        AgentResponse rsp = restf.syncJsonPost(
                buildAgentUrl("/infoSec/generate/key"),
                cmd,
                AgentResponse.class
        );
        if (!rsp.isSuccess()) {
            simulatorReturnCode = -1;
            simulatorErrMsg = rsp.getError();
        }

        return rsp.isSuccess();
    }

    /**
     * Body of the connect request; each field holds the caller's string unchanged, so several
     * servers travel as one delimited value.
     */
    public static class ConnectCmd extends AgentCommand implements Serializable {
        private String ips;
        private String ports;
        @NoLogging
        private String passwords;

        public String getIps() {
            return ips;
        }

        public void setIps(String ips) {
            this.ips = ips;
        }

        public String getPorts() {
            return ports;
        }

        public void setPorts(String ports) {
            this.ports = ports;
        }

        public String getPasswords() {
            return passwords;
        }

        public void setPasswords(String passwords) {
            this.passwords = passwords;
        }
    }

    /**
     * Reply to connect; openSignServer reads each list entry as one server's status, and only the
     * value 1 becomes true.
     */
    public static class ConnectResponse extends AgentResponse {
        private List<Integer> result;

        public List<Integer> getResult() {
            return result;
        }

        public void setResult(List<Integer> result) {
            this.result = result;
        }
    }

    /**
     * Digest request: plain holds the UTF-8 decoded input, and digestAlg is forwarded as given.
     */
    public static class DigestCmd extends AgentCommand {
        private String plain;
        private String digestAlg;

        public String getPlain() {
            return plain;
        }

        public void setPlain(String plain) {
            this.plain = plain;
        }

        public String getDigestAlg() {
            return digestAlg;
        }

        public void setDigestAlg(String digestAlg) {
            this.digestAlg = digestAlg;
        }
    }

    public static class DigestResponse extends AgentResponse {
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    public static class VerifyCmd extends AgentCommand {
        private String signed;

        public String getSigned() {
            return signed;
        }

        public void setSigned(String signed) {
            this.signed = signed;
        }
    }

    /**
     * Both fields are strings; attachedVerify converts them into the byte pair it returns.
     */
    public static class VerifyResponse extends AgentResponse {
        private String originText;
        private String cert;

        public String getOriginText() {
            return originText;
        }

        public void setOriginText(String originText) {
            this.originText = originText;
        }

        public String getCert() {
            return cert;
        }

        public void setCert(String cert) {
            this.cert = cert;
        }
    }

    public static class GenericCertificateCmd extends AgentCommand {
        private String cert;

        public String getCert() {
            return cert;
        }

        public void setCert(String cert) {
            this.cert = cert;
        }
    }

    /**
     * Only these four fields reach the certificate built by genericCertificate; no validity dates
     * are read from the reply.
     */
    public static class GenericCertificateResponse extends AgentResponse {
        private String algorithm;
        private String issuerDN;
        private String subjectDN;
        private String serialNumber;

        public String getAlgorithm() {
            return algorithm;
        }

        public void setAlgorithm(String algorithm) {
            this.algorithm = algorithm;
        }

        public String getIssuerDN() {
            return issuerDN;
        }

        public void setIssuerDN(String issuerDN) {
            this.issuerDN = issuerDN;
        }

        public String getSubjectDN() {
            return subjectDN;
        }

        public void setSubjectDN(String subjectDN) {
            this.subjectDN = subjectDN;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }
    }

    /**
     * modAndPadding is forwarded exactly as the caller passes it, under the same field name that
     * SymmDecryptCmd uses.
     */
    public static class SymmEncryptCmd extends AgentCommand {
        private String plain;
        private String keyLabel;
        private String modAndPadding;

        public String getPlain() {
            return plain;
        }

        public void setPlain(String plain) {
            this.plain = plain;
        }

        public String getKeyLabel() {
            return keyLabel;
        }

        public void setKeyLabel(String keyLabel) {
            this.keyLabel = keyLabel;
        }

        public String getModAndPadding() {
            return modAndPadding;
        }

        public void setModAndPadding(String modAndPadding) {
            this.modAndPadding = modAndPadding;
        }
    }

    public static class SymmEncryptResponse extends AgentResponse {
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    public static class SymmDecryptCmd extends AgentCommand {
        private String crypto;
        private String keyLabel;
        private String modAndPadding;

        public String getCrypto() {
            return crypto;
        }

        public void setCrypto(String crypto) {
            this.crypto = crypto;
        }

        public String getKeyLabel() {
            return keyLabel;
        }

        public void setKeyLabel(String keyLabel) {
            this.keyLabel = keyLabel;
        }

        public String getModAndPadding() {
            return modAndPadding;
        }

        public void setModAndPadding(String modAndPadding) {
            this.modAndPadding = modAndPadding;
        }
    }

    public static class SymmDecryptResponse extends AgentResponse {
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    /**
     * needBackup is a primitive, so it is always present in the request and is false if never set.
     */
    public static class GenerateKeyCmd extends AgentCommand {
        private String label;
        private String keyType;
        private boolean needBackup;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getKeyType() {
            return keyType;
        }

        public void setKeyType(String keyType) {
            this.keyType = keyType;
        }

        public boolean isNeedBackup() {
            return needBackup;
        }

        public void setNeedBackup(boolean needBackup) {
            this.needBackup = needBackup;
        }
    }
}
