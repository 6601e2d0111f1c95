/*
 * Uploads a server certificate as PEM text for one key provider named by uuid. getKeyProviderUuid
 * returns that same uuid through KeyProviderMessage.
 */
package org.fenlario.crypto.keyprovider.kms.api;

import org.fenlario.crypto.keyprovider.KeyProviderMessage;
import org.fenlario.header.keyprovider.KeyProviderVO;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;

public class APIUploadKmsServerCertMsg extends APIMessage implements KeyProviderMessage {
    @APIParam(resourceType = KeyProviderVO.class)
    private String uuid;
    /**
     * Declared nonempty, so an empty PEM string does not meet the parameter rule.
     */
    @APIParam(nonempty = true)
    private String serverCertPem;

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

    public String getServerCertPem() {
        return serverCertPem;
    }

    public void setServerCertPem(String serverCertPem) {
        this.serverCertPem = serverCertPem;
    }
}
