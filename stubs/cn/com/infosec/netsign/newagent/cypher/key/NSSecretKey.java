// Stand-in for the InfoSec NetSign SDK's secret key: algorithm and raw key bytes, or only a label for a key kept on the server.
package cn.com.infosec.netsign.newagent.cypher.key;

public class NSSecretKey extends NSKey {
    private final String keyAlg;
    private final byte[] keyData;

    NSSecretKey(String keyLabel, String keyAlg, byte[] keyData) {
        super(keyLabel);
        this.keyAlg = keyAlg;
        this.keyData = keyData;
    }

    public String getKeyAlg() {
        return keyAlg;
    }

    public byte[] getKeyData() {
        return keyData;
    }
}
