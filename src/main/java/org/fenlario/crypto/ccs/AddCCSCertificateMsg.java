/*
 * Internal request carrying a CCSCertificateStruct to be added; as a NeedReplyMessage it expects a
 * reply.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.crypto.datatype.CCSCertificateStruct;
import org.fenlario.header.message.NeedReplyMessage;

public class AddCCSCertificateMsg extends NeedReplyMessage {

    private CCSCertificateStruct certificate;

    public CCSCertificateStruct getCertificate() {
        return certificate;
    }

    public void setCertificate(CCSCertificateStruct certificate) {
        this.certificate = certificate;
    }
}
