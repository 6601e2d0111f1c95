/*
 * Internal reply carrying a CCSCertificateVO and a newCreated flag; the flag defaults to false, so
 * a reply whose flag is never set reports false.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.header.message.MessageReply;

public class AddCCSCertificateReply extends MessageReply {

    private CCSCertificateVO certificate;
    private boolean newCreated;

    public CCSCertificateVO getCertificate() {
        return certificate;
    }

    public void setCertificate(CCSCertificateVO certificate) {
        this.certificate = certificate;
    }

    public boolean isNewCreated() {
        return newCreated;
    }

    public void setNewCreated(boolean newCreated) {
        this.newCreated = newCreated;
    }
}
