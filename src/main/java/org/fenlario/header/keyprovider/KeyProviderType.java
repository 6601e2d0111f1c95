/*
 * The two kinds of key provider; KeyProviderVO stores the constant's name.
 */
package org.fenlario.header.keyprovider;

public enum KeyProviderType {
    KMS,
    NKP
}
