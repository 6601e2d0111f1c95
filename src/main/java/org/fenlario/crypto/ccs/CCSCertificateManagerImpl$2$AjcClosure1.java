/*
 * Closure through which the async-backup around advice runs the delete callback body, with the
 * callback from args[0] and the MessageReply from state[1].
 */
package org.fenlario.crypto.ccs;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class CCSCertificateManagerImpl$2$AjcClosure1 extends AroundClosure {
    public CCSCertificateManagerImpl$2$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CCSCertificateManagerImpl$2.run_aroundBody0((CCSCertificateManagerImpl$2) args[0], (MessageReply) state[1]);
        return null;
    }
}
