/*
 * Internal attach request that carries authenticationId and cipherText instead of a certificate
 * uuid. fromApiMessage copies the account, the state, those two hidden API fields and the system
 * tags from APIAttachCCSCertificateToAccountMsg.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.NeedReplyMessage;

public class AttachCCSCertificateToAccountAndCheckCertificateMsg extends NeedReplyMessage {

    private String accountUuid;
    private CCSCertificateAccountState enableCryptoAuth;

    private String authenticationId;

    /**
     * Marked NoLogging, the same marker that the certificate text in APIAddCCSCertificateMsg
     * carries.
     */
    @NoLogging
    private String cipherText;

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

    public static AttachCCSCertificateToAccountAndCheckCertificateMsg fromApiMessage(APIAttachCCSCertificateToAccountMsg apiMsg) {
        AttachCCSCertificateToAccountAndCheckCertificateMsg msg = new AttachCCSCertificateToAccountAndCheckCertificateMsg();
        msg.setAccountUuid(apiMsg.getAccountUuid());
        // valueOf takes the constant name, so "enable" becomes Enabled; a null state throws
        // NullPointerException and any other name throws IllegalArgumentException, both before the
        // message is returned.
        msg.setEnableCryptoAuth(CCSCertificateAccountStateEvent.valueOf(apiMsg.getState()).originState);
        msg.setAuthenticationId(apiMsg.getAuthenticationId());
        msg.setCipherText(apiMsg.getCipherText());
        msg.setSystemTags(apiMsg.getSystemTags());
        return msg;
    }
}
