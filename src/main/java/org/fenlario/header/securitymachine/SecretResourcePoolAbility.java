/*
 * Pool abilities, stored by constant name, so renaming one breaks existing rows.
 */
package org.fenlario.header.securitymachine;

public enum SecretResourcePoolAbility {
    Auth, DataCrypto
}
