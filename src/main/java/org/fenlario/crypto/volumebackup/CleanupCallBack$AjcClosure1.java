/*
 * AspectJ around closure that lets the async backup advice in CleanupCallBack.run proceed into
 * processReply with the callback and the bus reply.
 */
package org.fenlario.crypto.volumebackup;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class CleanupCallBack$AjcClosure1 extends AroundClosure {
    public CleanupCallBack$AjcClosure1(Object[] os) {
        super(os);
    }

    public Object run(Object[] os) {
        Object[] state = this.state;
        CleanupCallBack.processReply((CleanupCallBack) os[0], (MessageReply) state[1]);
        return null;
    }
}
