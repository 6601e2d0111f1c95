// Stand-in for the platform's password encryption modes.
package org.fenlario.header.core.encrypt;

public enum PasswordEncryptType {
    None,
    LocalEncryption,
    SecurityResourceEncryption
}
