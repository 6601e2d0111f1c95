package org.fenlario.crypto.ccs;

/**
 * Every value needs a matching CCSCertificateAccountStateEvent, otherwise toState throws
 * CloudRuntimeException.
 */
public enum CCSCertificateAccountState {
    Enabled,
    Disabled;
    // If more state is needed, modify the event too.
}
