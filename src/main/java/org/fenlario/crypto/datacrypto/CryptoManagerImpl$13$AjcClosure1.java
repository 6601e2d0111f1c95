/*
 * Around closure that lets AsyncBackupAspect resume the bus callback. run calls run_aroundBody0
 * with the callback from args[0] and the reply from state[1].
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class CryptoManagerImpl$13$AjcClosure1 extends AroundClosure {
    public CryptoManagerImpl$13$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CryptoManagerImpl$13.run_aroundBody0((CryptoManagerImpl$13) args[0], (MessageReply) state[1]);
        return null;
    }
}
