package org.fenlario.crypto.auth;

/**
 * Value returned by CryptoAuthenticationFacade.type() for each implementation.
 */
public enum AuthenticationType {
    /**
     * authentication with UKey
     */
    UKey,
    /**
     * authentication with MS Envelope
     */
    MSEnvelope,
    /**
     * authentication with the Jit gateway
     */
    Jit
}
