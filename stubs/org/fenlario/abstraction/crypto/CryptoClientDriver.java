// Stand-in for the platform's plugin contract of a crypto driver: the class an uploaded plugin jar implements.
package org.fenlario.abstraction.crypto;

import java.util.Map;

public interface CryptoClientDriver {
    void initialize(Map<String, String> properties);

    boolean connect(Map<String, String> properties);

    String sm4Encrypt(String plain);

    String sm4Decrypt(String cipher);

    String hmac(String plain);

    String sm3Encrypt(String plain);

    byte[][] attachedVerify(String signed);

    Map<String, String> additionSignatureProperties();
}
