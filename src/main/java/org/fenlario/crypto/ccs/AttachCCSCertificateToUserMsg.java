/*
 * Internal request to attach a certificate, identified by UUID, to a user in a given state. It
 * exposes that UUID through CCSCertificateMessage, and fromApiMessage builds it from the API
 * request.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.header.message.NeedReplyMessage;

public class AttachCCSCertificateToUserMsg extends NeedReplyMessage
        implements CCSCertificateMessage {
    private String certificateUuid;
    private String userUuid;
    private String userType;
    private CCSCertificateUserState enableCryptoAuth;

    @Override
    public String getCertificateUuid() {
        return certificateUuid;
    }

    public void setCertificateUuid(String certificateUuid) {
        this.certificateUuid = certificateUuid;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public CCSCertificateUserState getEnableCryptoAuth() {
        return enableCryptoAuth;
    }

    public void setEnableCryptoAuth(CCSCertificateUserState enableCryptoAuth) {
        this.enableCryptoAuth = enableCryptoAuth;
    }

    /**
     * Copies certificate UUID, user UUID and user type, and maps the state string through valueOf
     * to its originState; authenticationId and cipherText are left behind.
     */
    public static AttachCCSCertificateToUserMsg fromApiMessage(APIAttachCCSCertificateToUserMsg apiMsg) {
        AttachCCSCertificateToUserMsg msg = new AttachCCSCertificateToUserMsg();
        msg.setCertificateUuid(apiMsg.getCertificateUuid());
        msg.setUserUuid(apiMsg.getUserUuid());
        msg.setUserType(apiMsg.getUserType());
        msg.setEnableCryptoAuth(CCSCertificateUserStateEvent.valueOf(apiMsg.getState()).originState);
        return msg;
    }
}
