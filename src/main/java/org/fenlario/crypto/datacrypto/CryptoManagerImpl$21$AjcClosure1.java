/*
 * Around-advice closure for CryptoManagerImpl$21.run: calls run_aroundBody0 with the callback from
 * args[0] and the MessageReply from index 1 of its state.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class CryptoManagerImpl$21$AjcClosure1 extends AroundClosure {
    public CryptoManagerImpl$21$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        CryptoManagerImpl$21.run_aroundBody0((CryptoManagerImpl$21) args[0], (MessageReply) ((Object[]) this.state)[1]);
        return null;
    }
}
