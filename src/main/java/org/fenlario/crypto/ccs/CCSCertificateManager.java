package org.fenlario.crypto.ccs;

import org.fenlario.header.errorcode.ErrorCode;

/**
 * The interceptor calls checkCertificateValidPeriod only when attaching an existing certificate.
 */
public interface CCSCertificateManager {
    CCSCertificateBase buildBase(CCSCertificateVO vo);

    /**
     * Checks locally whether the certificate is within its valid period.
     * @param certificateUuid
     * @return null if the certificate is valid, otherwise the error
     */
    ErrorCode checkCertificateValidPeriod(String certificateUuid);
}
