/*
 * Internal detach request carrying the account and certificate uuids, built from the detach API
 * message by fromApiMessage.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.header.message.NeedReplyMessage;

public class DetachCCSCertificateFromAccountMsg extends NeedReplyMessage implements CCSCertificateMessage {
    private String accountUuid;
    private String certificateUuid;

    public String getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    @Override
    public String getCertificateUuid() {
        return certificateUuid;
    }

    public void setCertificateUuid(String certificateUuid) {
        this.certificateUuid = certificateUuid;
    }

    /**
     * Copies both uuids. When the API message has passed the interceptor, its certificate uuid is
     * the one resolved from the account's reference row, not the caller's value.
     */
    public static DetachCCSCertificateFromAccountMsg fromApiMessage(APIDetachCCSCertificateFromAccountMsg apiMsg) {
        DetachCCSCertificateFromAccountMsg msg = new DetachCCSCertificateFromAccountMsg();
        msg.setAccountUuid(apiMsg.getAccountUuid());
        msg.setCertificateUuid(apiMsg.getCertificateUuid());
        return msg;
    }
}
