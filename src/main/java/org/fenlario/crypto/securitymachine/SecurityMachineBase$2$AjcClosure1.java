/*
 * Around closure for the async backup advice on the callback: run passes args[0] and the captured
 * reply in state[1] to run_aroundBody0, which publishes the event.
 */
package org.fenlario.crypto.securitymachine;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class SecurityMachineBase$2$AjcClosure1 extends AroundClosure {
    public SecurityMachineBase$2$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SecurityMachineBase$2.run_aroundBody0((SecurityMachineBase$2) args[0], (MessageReply) state[1]);
        return null;
    }
}
