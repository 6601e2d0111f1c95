/*
 * Spring-wired factory, registered under type "CSP", that builds a new CSPClient around the
 * injected RESTFacade on each create call. Because of that, each client keeps its own base URL,
 * credentials and token.
 */
package org.fenlario.crypto.securitymachine.thirdparty.csp;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineClientFactory;
import org.fenlario.header.rest.RESTFacade;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class CSPClientFactory implements SecurityMachineClientFactory {
    private static final CLogger logger = Utils.getLogger(CSPClientFactory.class);

    @Autowired
    private RESTFacade restf;

    @Override
    public SecurityMachineClient create() {
        return new CSPClient(restf);
    }

    @Override
    public String getType() {
        return "CSP";
    }
}
