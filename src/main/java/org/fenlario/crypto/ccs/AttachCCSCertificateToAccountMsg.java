/*
 * Internal attach request naming the certificate by uuid, the account and the target state;
 * getCertificateUuid implements CCSCertificateMessage. fromApiMessage copies those three values
 * from the API message but, unlike the check-certificate variant, not its system tags,
 * authenticationId or cipherText.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.header.message.NeedReplyMessage;

public class AttachCCSCertificateToAccountMsg extends NeedReplyMessage implements CCSCertificateMessage{

    private String certificateUuid;
    private String accountUuid;
    private CCSCertificateAccountState enableCryptoAuth;

    @Override
    public String getCertificateUuid() {
        return certificateUuid;
    }

    public void setCertificateUuid(String certificateUuid) {
        this.certificateUuid = certificateUuid;
    }

    public String getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public CCSCertificateAccountState getEnableCryptoAuth() {
        return enableCryptoAuth;
    }

    public void setEnableCryptoAuth(CCSCertificateAccountState enableCryptoAuth) {
        this.enableCryptoAuth = enableCryptoAuth;
    }

    public static AttachCCSCertificateToAccountMsg fromApiMessage(APIAttachCCSCertificateToAccountMsg apiMsg) {
        AttachCCSCertificateToAccountMsg msg = new AttachCCSCertificateToAccountMsg();
        msg.setCertificateUuid(apiMsg.getCertificateUuid());
        msg.setAccountUuid(apiMsg.getAccountUuid());
        // The API state string becomes an event and then its CCSCertificateAccountState, for
        // example "disable" to Disabled; a missing or unknown name makes valueOf throw.
        msg.setEnableCryptoAuth(CCSCertificateAccountStateEvent.valueOf(apiMsg.getState()).originState);
        return msg;
    }
}
