/*
 * Spring-wired factory that creates KoAlClient instances, each sharing the injected REST facade;
 * its type string links it to the KoAl clients.
 */
package org.fenlario.crypto.securitymachine.thirdparty.koal;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.crypto.securitymachine.AddSecurityMachineMessage;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineClientFactory;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.rest.RESTFacade;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class KoAlClientFactory implements SecurityMachineClientFactory {
    private static final CLogger logger = Utils.getLogger(KoAlClientFactory.class);

    @Override
    public SecurityMachineClient create() {
        // Every call returns a fresh client that is not yet connected, so the caller must connect
        // it before encrypting or decrypting.
        return new KoAlClient(restf);
    }

    @Autowired
    private RESTFacade restf;

    @Override
    public String getType() {
        return "KoAl";
    }

    @Override
    public ErrorCode testConnection(AddSecurityMachineMessage msg) {
        return null;
    }
}
