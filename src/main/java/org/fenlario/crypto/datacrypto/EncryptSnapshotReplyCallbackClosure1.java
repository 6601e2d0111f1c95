/*
 * Around-closure that lets the async backup aspect proceed into
 * EncryptSnapshotReplyCallback.runBody, taking the callback from the proceed arguments and the
 * reply from the captured state.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class EncryptSnapshotReplyCallbackClosure1 extends AroundClosure {

    public EncryptSnapshotReplyCallbackClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        EncryptSnapshotReplyCallback.runBody((EncryptSnapshotReplyCallback) args[0], (MessageReply)state[1]);
        return null;
    }
}
