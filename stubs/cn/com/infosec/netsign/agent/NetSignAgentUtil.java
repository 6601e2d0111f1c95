// Stand-in for the InfoSec NetSign SDK's local digest utility (BouncyCastle digests, e.g. SM3).
package cn.com.infosec.netsign.agent;

import cn.com.infosec.netsign.base.util.SignServer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NetSignAgentUtil {
    public static byte[] digest(byte[] data, String digestAlg) {
        try {
            return MessageDigest.getInstance(digestAlg, SignServer.BC).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
