// Stand-in for the InfoSec NetSign SDK's byte/hex utilities.
package cn.com.infosec.netsign.base.util;

import org.bouncycastle.util.encoders.Hex;

public class Utils {
    public static String toHexString(byte[] data) {
        return data == null ? null : Hex.toHexString(data);
    }

    public static byte[] hex2byte(String hex) {
        return Hex.decode(hex);
    }
}
