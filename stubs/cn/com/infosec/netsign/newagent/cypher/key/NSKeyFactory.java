// Stand-in for the InfoSec NetSign SDK's key factory: external keys from raw bytes, inner keys by label.
package cn.com.infosec.netsign.newagent.cypher.key;

import cn.com.infosec.netsign.newagent.cypher.algorithm.NSAlgorithm;

public class NSKeyFactory {
    public static NSSecretKey getExtSecretKey(String keyAlg, String format, byte[] keyData, NSKey encKey, NSAlgorithm encAlg) {
        return new NSSecretKey(null, keyAlg, keyData);
    }

    public static NSSecretKey getInnerSecretKey(String workName, String keyLabel) {
        return new NSSecretKey(keyLabel, null, null);
    }
}
