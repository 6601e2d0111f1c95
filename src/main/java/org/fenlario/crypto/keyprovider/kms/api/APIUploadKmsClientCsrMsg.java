package org.fenlario.crypto.keyprovider.kms.api;

import org.fenlario.crypto.keyprovider.KeyProviderMessage;
import org.fenlario.header.keyprovider.KeyProviderVO;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;

/**
 * Makes a new client key pair for the identity type and answers its CSR, to be signed by the KMS
 * certificate authority and uploaded with APIUploadKmsClientSignedCertMsg.
 */
public class APIUploadKmsClientCsrMsg extends APIMessage implements KeyProviderMessage {
    @APIParam(resourceType = KeyProviderVO.class)
    private String uuid;
    @APIParam(required = false)
    private String identityType;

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
}
