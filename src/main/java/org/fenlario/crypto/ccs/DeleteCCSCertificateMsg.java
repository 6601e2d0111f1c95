/*
 * Is the internal, reply-expecting form of a certificate delete. fromApiMessage copies the API
 * message's uuid into certificateUuid, which getCertificateUuid exposes through the
 * CCSCertificateMessage interface.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.header.message.NeedReplyMessage;

public class DeleteCCSCertificateMsg extends NeedReplyMessage implements CCSCertificateMessage {
    private String certificateUuid;

    @Override
    public String getCertificateUuid() {
        return certificateUuid;
    }

    public void setCertificateUuid(String certificateUuid) {
        this.certificateUuid = certificateUuid;
    }

    public static DeleteCCSCertificateMsg fromApiMessage(APIDeleteCCSCertificateMsg apiMsg) {
        DeleteCCSCertificateMsg msg = new DeleteCCSCertificateMsg();
        msg.setCertificateUuid(apiMsg.getUuid());
        return msg;
    }
}
