/*
 * Carries decrypted payload bytes together with the encryption and signing certificates of one
 * envelope.
 */
package org.fenlario.crypto.datatype;

import java.nio.charset.StandardCharsets;

public class MSEnvelope {
    public byte[] plainBytes;
    public CCSCertificateStruct encryptCertificate;
    public CCSCertificateStruct signCertificate;

    public String toPlainText() {
        return new String(plainBytes, StandardCharsets.UTF_8);
    }
}
