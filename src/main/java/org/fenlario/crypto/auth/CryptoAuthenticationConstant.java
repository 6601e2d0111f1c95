/*
 * Shared identifiers, login-property keys and a time limit for crypto authentication.
 */
package org.fenlario.crypto.auth;

public interface CryptoAuthenticationConstant {
    String AUTHENTICATION_SERVICE_ID = "cryptoAuthentication";
    String CRYPTO_AUTHENTICATION_CATEGORY = "cryptoAuthentication";
    /**
     * Five minutes in milliseconds: 5 × 60,000 = 300,000.
     */
    long CREDENTIAL_VALIDATION = 5 * 60_000;

    // login properties
    String LOGIN_TYPE_CREDENTIALS_KEY = "credentials";
    String LOGIN_TYPE_UKEY_TYPE = "ukeyType";
}
