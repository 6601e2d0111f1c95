/*
 * Uploads a signed client certificate as PEM text for one key provider named by uuid, with an
 * optional identity type. Unlike the identity upload message, it carries no private key.
 * getKeyProviderUuid returns the same uuid.
 */
package org.fenlario.crypto.keyprovider.kms.api;

import org.fenlario.crypto.keyprovider.KeyProviderMessage;
import org.fenlario.header.keyprovider.KeyProviderVO;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;

public class APIUploadKmsClientSignedCertMsg extends APIMessage implements KeyProviderMessage {
    @APIParam(resourceType = KeyProviderVO.class)
    private String uuid;
    /**
     * Optional, so it may be null.
     */
    @APIParam(required = false)
    private String identityType;
    @APIParam(nonempty = true)
    private String clientCertPem;

    @Override
    public String getKeyProviderUuid() {
        return uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getClientCertPem() {
        return clientCertPem;
    }

    public void setClientCertPem(String clientCertPem) {
        this.clientCertPem = clientCertPem;
    }
}
