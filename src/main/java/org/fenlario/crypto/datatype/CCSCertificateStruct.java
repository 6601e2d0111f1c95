/*
 * Holds the descriptive fields of one certificate (signature algorithm, encoding format, issuer
 * and subject names, serial number, and start and end times) and turns them into a persisted
 * CCSCertificateVO. Callers fill it through the setters, can check it with checkValidation, and
 * then call toVO to get a database record.
 */
package org.fenlario.crypto.datatype;

import org.fenlario.core.Platform;
import org.fenlario.crypto.ccs.CCSCertificateErrors;
import org.fenlario.crypto.ccs.CCSCertificateVO;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.exception.CloudInvalidParameterException;

public class CCSCertificateStruct {
    // The signature algorithm of the certificate.
    private String algorithm;

    // The coding format of the certificate.
    private String format = "CER";

    // The name of the certificate issuer.
    private String issuerDN;

    // The subject name of the certificate
    private String subjectDN;

    // The serial number of the certificate
    private String serNumber;

    /**
     * Starting time of the certificate; checkValidation rejects any value of zero or below, so an
     * unset field (default 0) fails validation.
     */
    private long effectiveTime;

    /**
     * Ending time of the certificate; like effectiveTime, it must be positive to pass
     * checkValidation, and it is copied unchanged into the VO.
     */
    private long expirationTime;

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    public void setIssuerDN(String issuerDN) {
        this.issuerDN = issuerDN;
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    public void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }

    public String getSerNumber() {
        return serNumber;
    }

    public void setSerNumber(String serNumber) {
        this.serNumber = serNumber;
    }

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * Builds a new VO with a freshly generated uuid on every call, so two calls on the same struct
     * yield two records with different uuids. It does not run checkValidation, so callers must run
     * that first if null fields are not acceptable.
     */
    public CCSCertificateVO toVO() {
        CCSCertificateVO vo = new CCSCertificateVO();

        // The uuid comes from Platform.getUuid, not from any certificate field such as the serial
        // number.
        vo.setUuid(Platform.getUuid());
        vo.setAlgorithm(algorithm);
        vo.setFormat(format);
        vo.setIssuerDN(issuerDN);
        vo.setSubjectDN(subjectDN);
        vo.setSerNumber(serNumber);
        vo.setEffectiveTime(effectiveTime);
        vo.setExpirationTime(expirationTime);

        return vo;
    }

    /**
     * Checks the fields in a fixed order (algorithm, format, issuerDN, subjectDN, serNumber,
     * effectiveTime, expirationTime) and returns an error for the first one that fails, so only
     * one problem is reported per call. For example, a struct missing both issuerDN and serNumber
     * reports only issuerDN.
     */
    public ErrorCode checkValidation() throws CloudInvalidParameterException {
        if (algorithm == null) {
            return Platform.err(
                    CCSCertificateErrors.CCS_CERTIFICATE_PARSING_ERROR,
                    "invalid certificate parameter : %s=%s",
                    "Certificate.algorithm", "null");
        } else if (format == null) {
            return Platform.err(
                    CCSCertificateErrors.CCS_CERTIFICATE_PARSING_ERROR,
                    "invalid certificate parameter : %s=%s",
                    "Certificate.format", "null");
        } else if (issuerDN == null) {
            return Platform.err(
                    CCSCertificateErrors.CCS_CERTIFICATE_PARSING_ERROR,
                    "invalid certificate parameter : %s=%s",
                    "Certificate.issuerDN", "null");
        } else if (subjectDN == null) {
            return Platform.err(
                    CCSCertificateErrors.CCS_CERTIFICATE_PARSING_ERROR,
                    "invalid certificate parameter : %s=%s",
                    "Certificate.subjectDN", "null");
        } else if (serNumber == null) {
            return Platform.err(
                    CCSCertificateErrors.CCS_CERTIFICATE_PARSING_ERROR,
                    "invalid certificate parameter : %s=%s",
                    "Certificate.serNumber", "null");
        } else if (effectiveTime <= 0) {
            // A time of zero or less is reported with the text "null" in the message, the same
            // wording used for the missing string fields.
            return Platform.err(
                    CCSCertificateErrors.CCS_CERTIFICATE_PARSING_ERROR,
                    "invalid certificate parameter : %s=%s",
                    "Certificate.effectiveTime", "null");
        } else if (expirationTime <= 0) {
            return Platform.err(
                    CCSCertificateErrors.CCS_CERTIFICATE_PARSING_ERROR,
                    "invalid certificate parameter : %s=%s",
                    "Certificate.expirationTime", "null");
        }
        // A null return means every field passed; callers test for null rather than catching an
        // exception.
        return null;
    }
}
