/*
 * Reply holding one server certificate as PEM text, null until setServerCertPem is called.
 */
package org.fenlario.crypto.keyprovider.kms.api;

import org.fenlario.header.message.MessageReply;

public class APIGetKmsServerCertFromKmsReply extends MessageReply {
    private String serverCertPem;

    public String getServerCertPem() {
        return serverCertPem;
    }

    public void setServerCertPem(String serverCertPem) {
        this.serverCertPem = serverCertPem;
    }
}
