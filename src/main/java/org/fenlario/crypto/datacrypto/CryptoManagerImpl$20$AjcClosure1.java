/*
 * An around closure for the task's innermost body. run passes the task from args[0] and the
 * SyncTaskChain from state[1] to run_aroundBody0, which builds and starts the flow chain.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class CryptoManagerImpl$20$AjcClosure1 extends AroundClosure {
 public CryptoManagerImpl$20$AjcClosure1(java.lang.Object[] args) {super(args);}
 public java.lang.Object run(java.lang.Object[] args) {Object[] state = (Object[]) this.state;CryptoManagerImpl$20.run_aroundBody0((CryptoManagerImpl$20)args[0],(SyncTaskChain) state[1] );return null;}
}
