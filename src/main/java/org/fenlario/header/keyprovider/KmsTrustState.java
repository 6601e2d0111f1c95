package org.fenlario.header.keyprovider;

/**
 * UNTRUSTED: the KMS server certificate is missing or does not match. SERVER_TRUSTED: the server is
 * trusted but it did not accept a client identity. MUTUAL_TRUSTED: both sides are trusted.
 */
public enum KmsTrustState {
    UNTRUSTED,
    SERVER_TRUSTED,
    MUTUAL_TRUSTED
}
