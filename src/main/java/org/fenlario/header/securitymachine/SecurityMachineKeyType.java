/*
 * Key kinds; tests pass "Active" and "EncryptPublicKey" by name to the set-key message.
 */
package org.fenlario.header.securitymachine;

public enum SecurityMachineKeyType {
    Active, Protect, Hmac, EncryptPublicKey, EncryptSubjectDN
}
