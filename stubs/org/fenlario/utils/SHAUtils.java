// Stand-in for the platform's digest helper: hex digest of a string's UTF-8 bytes.
package org.fenlario.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;
import org.fenlario.header.exception.CloudRuntimeException;

public class SHAUtils {
    public static String encrypt(String data, String algorithm) {
        try {
            return Hex.encodeHexString(MessageDigest.getInstance(algorithm).digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new CloudRuntimeException(e);
        }
    }
}
