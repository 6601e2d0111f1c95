/*
 * The two states a user's certificate can hold.
 */
package org.fenlario.crypto.ccs;

public enum CCSCertificateUserState {
    Enabled,
    Disabled
}
