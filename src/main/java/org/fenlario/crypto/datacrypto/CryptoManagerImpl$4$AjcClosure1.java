/*
 * Closure whose run calls CryptoManagerImpl$4.run_aroundBody0 with the target from args[0] and the
 * MessageReply captured in state[1].
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class CryptoManagerImpl$4$AjcClosure1 extends AroundClosure {
    public CryptoManagerImpl$4$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        CryptoManagerImpl$4.run_aroundBody0((CryptoManagerImpl$4) args[0],
                (MessageReply) state[1]);
        return null;
    }
}
