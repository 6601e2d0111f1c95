/*
 * Lets the async-backup around advice run the chain's done handler body, taking the handler from
 * args[0] and the flow data map from state[1].
 */
package org.fenlario.crypto.ccs;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;

public class CCSCertificateManagerImpl$9$AjcClosure1 extends AroundClosure {
    public CCSCertificateManagerImpl$9$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CCSCertificateManagerImpl$9.handle_aroundBody0((CCSCertificateManagerImpl$9) args[0], (Map) state[1]);
        return null;
    }
}
