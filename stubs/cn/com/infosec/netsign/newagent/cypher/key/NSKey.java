// Stand-in for the InfoSec NetSign SDK's key handle: a key named by its label on the signing server.
package cn.com.infosec.netsign.newagent.cypher.key;

public class NSKey {
    private final String keyLabel;

    NSKey(String keyLabel) {
        this.keyLabel = keyLabel;
    }

    public String getKeyLabel() {
        return keyLabel;
    }
}
