/*
 * Internal request that turns an account's certificate state to enabled or disabled. It is built
 * from the state-update API message, with the text state reduced to a boolean.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.header.message.NeedReplyMessage;

public class UpdateCCSCertificateAccountStateMsg extends NeedReplyMessage implements CCSCertificateMessage {
    private String accountUuid;
    /**
     * True means enable; false covers every other requested state.
     */
    private boolean enable;
    private String certificateUuid;

    public String getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String getCertificateUuid() {
        return certificateUuid;
    }

    public void setCertificateUuid(String certificateUuid) {
        this.certificateUuid = certificateUuid;
    }

    public static UpdateCCSCertificateAccountStateMsg fromApiMessage(APIUpdateCCSCertificateAccountStateMsg apiMsg) {
        UpdateCCSCertificateAccountStateMsg msg = new UpdateCCSCertificateAccountStateMsg();
        msg.setAccountUuid(apiMsg.getAccountUuid());
        // Enable is true only when the API state equals the string form of the enable event. Any
        // other value, including null, gives false, because equals is called on the constant.
        msg.setEnable(CCSCertificateAccountStateEvent.enable.toString().equals(apiMsg.getState()));
        // Copies the certificate uuid that the interceptor set from the account's reference row.
        msg.setCertificateUuid(apiMsg.getCertificateUuid());
        return msg;
    }
}
