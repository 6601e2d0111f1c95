/*
 * Common accessor through which certificate messages expose their target certificate.
 */
package org.fenlario.crypto.ccs;

public interface CCSCertificateMessage {
    String getCertificateUuid();
}
