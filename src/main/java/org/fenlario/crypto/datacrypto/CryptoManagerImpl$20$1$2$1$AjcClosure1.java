/*
 * Around-closure for the bus callback. When the async-backup advice proceeds, run calls
 * run_aroundBody0 with the callback and the received MessageReply.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class CryptoManagerImpl$20$1$2$1$AjcClosure1 extends AroundClosure {
    public CryptoManagerImpl$20$1$2$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CryptoManagerImpl$20$1$2$1.run_aroundBody0((CryptoManagerImpl$20$1$2$1)args[0], (MessageReply)state[1]);
        return null;
    }
}
