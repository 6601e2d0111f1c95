/*
 * Adapts the callback's run body into a closure for the around advice: run forwards the callback
 * from its call arguments and the reply from the captured state to run_aroundBody0, then returns
 * null.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class StartDataProtectionLongJob$1$AjcClosure1 extends AroundClosure{
	public StartDataProtectionLongJob$1$AjcClosure1(Object[] args) { super(args); }
	public Object run(Object[] args) { 
Object[] state = (Object[]) this.state;
		StartDataProtectionLongJob$1.run_aroundBody0((StartDataProtectionLongJob$1)args[0],
(MessageReply)state[1]);
		return null;
	}
}
