/*
 * Supplies AiSiNoClient instances under the type name "AiSiNo", the same name the client reports.
 * Each create call returns a new client with no connection, so connect must be called on it before
 * use.
 */
package org.fenlario.crypto.securitymachine.thirdparty.aisino;

import org.fenlario.crypto.securitymachine.AddSecurityMachineMessage;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineClientFactory;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class AiSiNoClientFactory implements SecurityMachineClientFactory {
    private final static CLogger logger = Utils.getLogger(AiSiNoClientFactory.class);

    @Override
    public SecurityMachineClient create() {
        return new AiSiNoClient();
    }

    @Override
    public String getType() {
        return "AiSiNo";
    }

    @Override
    public ErrorCode testConnection(AddSecurityMachineMessage addSecurityMachineMessage) {
        return null;
    }
}
