/*
 * AspectJ around closure that resumes CryptoManagerImpl$16's run body. getState() returns the
 * constructor array {callback, reply}, so state[1] is the reply and args[0] the callback.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class CryptoManagerImpl$16$AjcClosure1 extends AroundClosure {

    public CryptoManagerImpl$16$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) getState();
        CryptoManagerImpl$16.run_aroundBody0((CryptoManagerImpl$16)args[0], (MessageReply)state[1]);
        return null;
    }
}
