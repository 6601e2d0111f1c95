package org.fenlario.crypto.auth;

/**
 * Looks up per-account authentication ids and builds facades from support settings.
 */
public interface CryptoAuthenticationManager {
    // get authentication id for a specified account uuid
    String findAuthenticationIdForAccount(String accountUuid);

    CryptoAuthenticationFacade createFacade(CryptoAuthenticationHelper.AuthSupportSetting setting);
}
