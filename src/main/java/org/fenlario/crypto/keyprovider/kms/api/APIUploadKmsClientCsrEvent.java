/*
 * Event carrying a certificate signing request as PEM text in csrPem, unset until setCsrPem is
 * called; the apiId constructor passes the id to APIEvent.
 */
package org.fenlario.crypto.keyprovider.kms.api;

import org.fenlario.header.message.APIEvent;

public class APIUploadKmsClientCsrEvent extends APIEvent {
    private String csrPem;

    public APIUploadKmsClientCsrEvent() {
    }

    public APIUploadKmsClientCsrEvent(String apiId) {
        super(apiId);
    }

    public String getCsrPem() {
        return csrPem;
    }

    public void setCsrPem(String csrPem) {
        this.csrPem = csrPem;
    }
}
