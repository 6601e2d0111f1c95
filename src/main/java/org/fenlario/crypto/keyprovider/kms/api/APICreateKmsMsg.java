/*
 * Create request that adds a hostname and a port to the fields inherited from
 * APICreateKeyProviderMsg.
 */
package org.fenlario.crypto.keyprovider.kms.api;

import org.fenlario.crypto.keyprovider.api.APICreateKeyProviderMsg;
import org.fenlario.header.message.APIParam;

public class APICreateKmsMsg extends APICreateKeyProviderMsg {
    private String hostname;
    /**
     * port is a primitive int, so an unset port reads as 0, which lies outside the declared range
     * of 1 to 65535.
     */
    @APIParam(numberRange = {1, 65535})
    private int port;

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
