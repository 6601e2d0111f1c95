/*
 * Error codes for certificate operations. Each value's toString gives "CCS." followed by its
 * number.
 */
package org.fenlario.crypto.ccs;

public enum CCSCertificateErrors {
    CCS_CERTIFICATE_ERROR(2010),
    CCS_CERTIFICATE_NOT_EXISTS(2011),
    CCS_CERTIFICATE_NOT_ATTACH(2012),
    CCS_CERTIFICATE_ATTACHED_ALREADY(2013),
    CCS_CERTIFICATE_PARSING_ERROR(2014),
    CCS_CERTIFICATE_NOT_VALID(2015),
    CCS_CERTIFICATE_AUTH_FAIL(2016),
    CCS_CERTIFICATE_AUTH_SOURCE_NOT_EXISTS(2017);

    private String code;

    /**
     * String.format turns 2013 into "CCS.2013", the text that CCS_CERTIFICATE_ATTACHED_ALREADY
     * shows.
     */
    CCSCertificateErrors(int id) {
        this.code = String.format("CCS.%s", id);
    }

    @Override
    public String toString() {
        return this.code;
    }
}
