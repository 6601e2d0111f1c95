/*
 * Creates HaiTai clients for the security machine framework and hands each one the injected REST
 * facade. Each client starts unconnected with its own base URL and headers, so the caller must
 * connect it before sending requests.
 */
package org.fenlario.crypto.securitymachine.thirdparty.haitai;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.crypto.securitymachine.AddSecurityMachineMessage;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineClientFactory;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.rest.RESTFacade;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class HaiTaiClientFactory implements SecurityMachineClientFactory {
    private static final CLogger logger = Utils.getLogger(HaiTaiClientFactory.class);

    @Autowired
    private RESTFacade restf;

    @Override
    public SecurityMachineClient create() {
        // Returns a new instance per call, so base URL and headers are not shared between clients.
        return new HaiTaiClient(this.restf);
    }

    @Override
    public String getType() {
        // Same string as HaiTaiClient.getType.
        return "HaiTai";
    }

    // connection test is not implemented
    @Override
    public ErrorCode testConnection(AddSecurityMachineMessage message) {
        return null;
    }
}
