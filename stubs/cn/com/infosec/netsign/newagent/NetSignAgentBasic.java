// Stand-in for the InfoSec NetSign SDK's key-management agent: HMAC-SM3 and secret-key export/import on the signing server's keys (in-process, BouncyCastle).
package cn.com.infosec.netsign.newagent;

import cn.com.infosec.netsign.agent.newcommunitor.CommunicatorManager;
import cn.com.infosec.netsign.base.util.SignServer;
import cn.com.infosec.netsign.newagent.cypher.algorithm.NSAlgorithm;
import cn.com.infosec.netsign.newagent.cypher.key.NSKey;
import cn.com.infosec.netsign.newagent.cypher.key.NSKeyFactory;
import cn.com.infosec.netsign.newagent.cypher.key.NSSecretKey;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class NetSignAgentBasic {
    private static final int KEY_NOT_FOUND = -100341;
    private int returnCode;
    private String errMsg;

    /**
     * The stub ignores the manager and keeps no connection, working only on the in-memory
     * SignServer keys. The SDK's agent reaches the server through the given manager.
     */
    public NetSignAgentBasic(CommunicatorManager cm) {
    }

    public byte[] INSMHmac(byte[] inData, NSKey key) {
        Mac mac = mac(key);
        return mac == null ? null : mac.doFinal(inData);
    }

    public byte[] INSMLargeFileHmac(InputStream inFile, NSKey hmacKey) {
        Mac mac = mac(hmacKey);
        if (mac == null) {
            return null;
        }
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = inFile.read(buf)) != -1; ) {
                mac.update(buf, 0, n);
            }
        } catch (IOException e) {
            fail(-1, e.toString());
            return null;
        }
        return mac.doFinal();
    }

    public int INSMGetReturnCode() {
        return returnCode;
    }

    public String INSMGetErrMsg() {
        return errMsg;
    }

    public NSSecretKey INSMExportSecretKey(String workName, String keyName, String format, NSKey encKey, NSAlgorithm encAlg) {
        NSSecretKey key = keyName == null ? null : SignServer.KEYS.get(keyName);
        if (key == null) {
            fail(KEY_NOT_FOUND, "secret key not found: " + keyName);
            return null;
        }
        fail(0, null);
        return NSKeyFactory.getExtSecretKey(key.getKeyAlg(), format, key.getKeyData().clone(), null, null);
    }

    public boolean INSMImportSecretKey(String workName, String keyName, NSSecretKey inSecretKey, boolean over) {
        if (keyName == null || inSecretKey == null || inSecretKey.getKeyData() == null) {
            fail(-1, "key label or key data missing");
            return false;
        }
        NSSecretKey key = NSKeyFactory.getExtSecretKey(inSecretKey.getKeyAlg(), "binary", inSecretKey.getKeyData().clone(), null, null);
        if (over) {
            SignServer.KEYS.put(keyName, key);
        } else if (SignServer.KEYS.putIfAbsent(keyName, key) != null) {
            fail(-1, "secret key already exists: " + keyName);
            return false;
        }
        fail(0, null);
        return true;
    }

    private Mac mac(NSKey key) {
        NSSecretKey k = key instanceof NSSecretKey && ((NSSecretKey) key).getKeyData() != null ? (NSSecretKey) key
                : key == null || key.getKeyLabel() == null ? null : SignServer.KEYS.get(key.getKeyLabel());
        if (k == null) {
            fail(KEY_NOT_FOUND, "secret key not found");
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSM3", SignServer.BC);
            mac.init(new SecretKeySpec(k.getKeyData(), "HmacSM3"));
            fail(0, null);
            return mac;
        } catch (GeneralSecurityException e) {
            fail(-1, e.toString());
            return null;
        }
    }

    private void fail(int code, String msg) {
        returnCode = code;
        errMsg = msg;
    }
}
