/*
 * AspectJ around closure used by ImageStoreNbdChainCallBack.run. When the async backup advice
 * proceeds, it calls processReply with the callback taken from the run arguments and the reply
 * taken from its captured state.
 */
package org.fenlario.crypto.volumebackup;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class ImageStoreNbdChainCallBack$AjcClosure1 extends AroundClosure {
    public ImageStoreNbdChainCallBack$AjcClosure1(Object[] os) {
        super(os);
    }

    public Object run(Object[] os) {
        Object[] state = this.state;
        ImageStoreNbdChainCallBack.processReply((ImageStoreNbdChainCallBack) os[0], (MessageReply) state[1]);
        return null;
    }
}
