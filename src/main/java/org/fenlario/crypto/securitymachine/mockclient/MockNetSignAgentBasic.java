/*
 * Answers the NetSign agent's HMAC and key export/import calls by sending each one as a JSON POST,
 * through the autowired RESTFacade, to an agent URL built by MockPBCAgent2G. Each forwarding
 * method first clears the last status and then sends one of the small command classes nested here.
 * On a failed response it records -1 and the agent's error. INSMGetReturnCode and INSMGetErrMsg
 * report that stored status, so callers must read it before their next call, which resets it.
 */
package org.fenlario.crypto.securitymachine.mockclient;

import cn.com.infosec.netsign.agent.PBCAgent2G;
import cn.com.infosec.netsign.agent.newcommunitor.CommunicatorManager;
import cn.com.infosec.netsign.newagent.NetSignAgentBasic;
import cn.com.infosec.netsign.newagent.cypher.algorithm.NSAlgorithm;
import cn.com.infosec.netsign.newagent.cypher.key.NSKey;
import cn.com.infosec.netsign.newagent.cypher.key.NSKeyFactory;
import cn.com.infosec.netsign.newagent.cypher.key.NSSecretKey;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.fenlario.header.agent.AgentCommand;
import org.fenlario.header.agent.AgentResponse;
import org.fenlario.header.rest.RESTFacade;

@Configurable(
        preConstruction = true,
        autowire = Autowire.BY_TYPE
)
public class MockNetSignAgentBasic extends NetSignAgentBasic {
    @Autowired
    protected RESTFacade restf;

    /**
     * Status of the last forwarded call: 200 after a reset or a success, and -1 after a failure.
     * The CommunicatorManager constructor leaves it at 0 until the first call.
     */
    private int simulatorReturnCode;
    private String simulatorErrMsg;
    private MockPBCAgent2G simulatorPBCAgent2G;

    public Map<String, NSSecretKey> secretKeyHashMap;

    public MockNetSignAgentBasic(CommunicatorManager cm) {
        super(cm);
        simulatorErrMsg = null;
        secretKeyHashMap = new HashMap<>();
    }

    MockNetSignAgentBasic(PBCAgent2G agent) {
        super(agent);
        // Asks the Spring bean-configurer aspect to autowire this object, which is what fills
        // restf for the forwarding methods below.
        AnnotationBeanConfigurerAspect.aspectOf().configureBean(this);
        simulatorReturnCode = 200;
        simulatorErrMsg = null;
        secretKeyHashMap = new HashMap<>();
        // The agent passed in must really be a MockPBCAgent2G, or this cast throws
        // ClassCastException.
        simulatorPBCAgent2G = (MockPBCAgent2G) agent;
    }

    /**
     * Runs at the start of each forwarding method, so a status from an earlier call does not carry
     * over into the next.
     */
    private void resetResult() {
        simulatorReturnCode = 200;
        simulatorErrMsg = null;
    }

    @Override
    public byte[] INSMHmac(byte[] inData, NSKey key) {
        resetResult();
        HmacCmd cmd = new HmacCmd();
        // The input bytes are sent as UTF-8 text, and bytes that are not valid UTF-8 become
        // replacement characters. The key is identified only by its label.
        cmd.setPlainText(new String(inData, StandardCharsets.UTF_8));
        cmd.setKeyName(key.getKeyLabel());

        HmacResponse rsp = restf.syncJsonPost(MockPBCAgent2G.buildAgentUrl("/infoSec/hmac/"), cmd,
                HmacResponse.class);
        // A failure is reported through the stored status and a null return, not through an
        // exception.
        if (!rsp.isSuccess()) {
            simulatorReturnCode = -1;
            simulatorErrMsg = rsp.getError();
            return null;
        }

        // The agent's result text is returned as its UTF-8 bytes, with no further decoding.
        return rsp.getResult().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int INSMGetReturnCode() {
        return simulatorReturnCode;
    }

    @Override
    public String INSMGetErrMsg() {
        return simulatorErrMsg;
    }

    @Override
    public byte[] INSMLargeFileHmac(InputStream inFile, NSKey hmacKey) {
        // Returns a one-byte zero array without calling the agent or resetting the status, so the
        // return code still reflects the previous call.
        return new byte[1];
    }

    @Override
    public NSSecretKey INSMExportSecretKey(String workName, String keyName, String format, NSKey encKey, NSAlgorithm encAlg) {
        resetResult();
        ExportKeyCmd cmd = new ExportKeyCmd();
        // Only keyName is sent; workName, format, encKey and encAlg do not affect the request.
        cmd.setKeyLabel(keyName);

        ExportKeyResponse rsp = restf.syncJsonPost(MockPBCAgent2G.buildAgentUrl("/infoSec/export/key"), cmd,
                ExportKeyResponse.class);
        if (!rsp.isSuccess()) {
            simulatorReturnCode = -1;
            simulatorErrMsg = rsp.getError();
            return null;
        }

        // Wraps the returned key text, as UTF-8 bytes, into a binary-format secret key of the
        // algorithm the agent reports.
        return NSKeyFactory.getExtSecretKey(rsp.getKeyAlg(), "binary",
                rsp.getKeyData().getBytes(StandardCharsets.UTF_8), null, null);
    }

    @Override
    public boolean INSMImportSecretKey(String workName, String keyName, NSSecretKey inSecretKey, boolean over) {
        resetResult();
        ImportKeyCmd cmd = new ImportKeyCmd();
        cmd.setKeyLabel(keyName);
        cmd.setKeyAlg(inSecretKey.getKeyAlg());
        // Key bytes travel as UTF-8 text, the reverse of the conversion in INSMExportSecretKey. A
        // key exported and then imported therefore keeps the same text; workName and over are not
        // sent.
        cmd.setKeyData(new String(inSecretKey.getKeyData(), StandardCharsets.UTF_8));

        AgentResponse rsp = restf.syncJsonPost(MockPBCAgent2G.buildAgentUrl("/infoSec/import/key"), cmd, AgentResponse.class);
        if (!rsp.isSuccess()) {
            simulatorReturnCode = -1;
            simulatorErrMsg = rsp.getError();
        }
        // Unlike the other methods this one does not return null on failure: it sets the status
        // and returns false.
        return rsp.isSuccess();
    }

    /**
     * Command body for the HMAC endpoint, carrying the text and key label set in INSMHmac.
     */
    public static class HmacCmd extends AgentCommand {
        private String plainText;
        private String keyName;
        public HmacCmd(){
        }

        public String getPlainText() {
            return plainText;
        }

        public void setPlainText(String plainText) {
            this.plainText = plainText;
        }

        public String getKeyName() {
            return keyName;
        }

        public void setKeyName(String keyName) {
            this.keyName = keyName;
        }
    }
    /**
     * Response of the HMAC endpoint, with the MAC held as text in result.
     */
    public static class HmacResponse extends AgentResponse {
        private String result;
        public HmacResponse(){
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    /**
     * Command body for the key export endpoint, naming the key by label only.
     */
    public static class ExportKeyCmd extends AgentCommand {
        private String keyLabel;
        public ExportKeyCmd() {
        }

        public String getKeyLabel() {
            return keyLabel;
        }

        public void setKeyLabel(String keyLabel) {
            this.keyLabel = keyLabel;
        }
    }
    /**
     * Response of the key export endpoint, giving the key as text together with its algorithm
     * name.
     */
    public static class ExportKeyResponse extends AgentResponse {
        private String keyData;
        private String keyAlg;
        public ExportKeyResponse() {
        }

        public String getKeyData() {
            return keyData;
        }

        public void setKeyData(String keyData) {
            this.keyData = keyData;
        }

        public String getKeyAlg() {
            return keyAlg;
        }

        public void setKeyAlg(String keyAlg) {
            this.keyAlg = keyAlg;
        }
    }

    /**
     * Command body for the key import endpoint, carrying the label, the algorithm and the key as
     * UTF-8 text.
     */
    public static class ImportKeyCmd extends AgentCommand {
        private String keyLabel;
        private String keyAlg;
        private String keyData;
        public ImportKeyCmd(){
        }

        public String getKeyLabel() {
            return keyLabel;
        }

        public void setKeyLabel(String keyLabel) {
            this.keyLabel = keyLabel;
        }

        public String getKeyAlg() {
            return keyAlg;
        }

        public void setKeyAlg(String keyAlg) {
            this.keyAlg = keyAlg;
        }

        public String getKeyData() {
            return keyData;
        }

        public void setKeyData(String keyData) {
            this.keyData = keyData;
        }
    }
}
