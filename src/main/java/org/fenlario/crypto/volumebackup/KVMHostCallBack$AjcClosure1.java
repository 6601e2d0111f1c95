/*
 * AspectJ around closure used by KVMHostCallBack.run: proceeding calls processReply with the
 * callback from the run arguments and the reply from the captured state.
 */
package org.fenlario.crypto.volumebackup;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class KVMHostCallBack$AjcClosure1 extends AroundClosure {
    public KVMHostCallBack$AjcClosure1(Object[] os) {
        super(os);
    }

    public Object run(Object[] os) {
        Object[] state = this.state;
        KVMHostCallBack.processReply((KVMHostCallBack) os[0], (MessageReply) state[1]);
        return null;
    }
}
