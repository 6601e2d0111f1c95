// Stand-in for the platform's algorithm names handed to the encrypt drivers.
package org.fenlario.core.encrypt;

public enum EncryptType {
    SM4,
    HMAC,
    DIGEST,
    DIGEST_LOCAL
}
