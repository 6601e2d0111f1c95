/*
 * Bridges the async-backup around advice to the flow error handler's body: the handler comes from
 * args[0], and the error code and data map from state[1] and state[2].
 */
package org.fenlario.crypto.ccs;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class CCSCertificateManagerImpl$10$AjcClosure1 extends AroundClosure {
    public CCSCertificateManagerImpl$10$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CCSCertificateManagerImpl$10.handle_aroundBody0((CCSCertificateManagerImpl$10) args[0], (ErrorCode) state[1], (Map) state[2]);
        return null;
    }
}
