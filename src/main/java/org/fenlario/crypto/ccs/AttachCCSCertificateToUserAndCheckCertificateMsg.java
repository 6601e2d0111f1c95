/*
 * Internal request to attach a certificate to a user while checking a certificate, identified by
 * authenticationId and cipherText instead of a certificate UUID. Its enableCryptoAuth field holds
 * the CCSCertificateUserState mapped from the API state string.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.NeedReplyMessage;

public class AttachCCSCertificateToUserAndCheckCertificateMsg extends NeedReplyMessage {
    private String userUuid;
    private String userType;
    /**
     * Holds the target state; fromApiMessage fills it from the API state string.
     */
    private CCSCertificateUserState enableCryptoAuth;
    private String authenticationId;
    @NoLogging
    private String cipherText;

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

    public String getAuthenticationId() {
        return authenticationId;
    }

    public void setAuthenticationId(String authenticationId) {
        this.authenticationId = authenticationId;
    }

    public String getCipherText() {
        return cipherText;
    }

    public void setCipherText(String cipherText) {
        this.cipherText = cipherText;
    }

    /**
     * Copies user, type, authentication id and cipher text from the API request, and maps its
     * state string via valueOf to the event's originState. The certificate UUID and the
     * createNewCertificate flag are not copied, so "enable" becomes Enabled and "disable" becomes
     * Disabled.
     */
    public static AttachCCSCertificateToUserAndCheckCertificateMsg fromApiMessage(APIAttachCCSCertificateToUserMsg apiMsg) {
        AttachCCSCertificateToUserAndCheckCertificateMsg msg = new AttachCCSCertificateToUserAndCheckCertificateMsg();
        msg.setUserUuid(apiMsg.getUserUuid());
        msg.setUserType(apiMsg.getUserType());
        msg.setEnableCryptoAuth(CCSCertificateUserStateEvent.valueOf(apiMsg.getState()).originState);
        msg.setAuthenticationId(apiMsg.getAuthenticationId());
        msg.setCipherText(apiMsg.getCipherText());

        return msg;
    }
}
