package org.fenlario.crypto.keyprovider.kms.api;

import java.sql.Timestamp;
import org.fenlario.header.message.MessageReply;

public class APIGetKmsServerCertFromKmsReply extends MessageReply {
    private String serverCertPem;
    private Timestamp expiredDate;

    public String getServerCertPem() {
        return serverCertPem;
    }

    public void setServerCertPem(String serverCertPem) {
        this.serverCertPem = serverCertPem;
    }

    public Timestamp getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(Timestamp expiredDate) {
        this.expiredDate = expiredDate;
    }
}
