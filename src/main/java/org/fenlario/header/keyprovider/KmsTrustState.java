package org.fenlario.header.keyprovider;

/**
 * MUTUAL_TRUSTED: the KMS presents the uploaded server certificate and accepts the client identity.
 */
public enum KmsTrustState {
    UNTRUSTED,
    MUTUAL_TRUSTED
}
