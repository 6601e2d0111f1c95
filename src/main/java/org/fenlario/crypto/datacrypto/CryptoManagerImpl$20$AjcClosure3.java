/*
 * An around closure for the task's middle layer. run passes the task from args[0] and the
 * SyncTaskChain from state[1] to run_aroundBody2, which wraps the body in the log-safe advice.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class CryptoManagerImpl$20$AjcClosure3 extends AroundClosure {
 public CryptoManagerImpl$20$AjcClosure3(java.lang.Object[] args) {super(args);}
 public java.lang.Object run(java.lang.Object[] args) {Object[] state = (Object[]) this.state;CryptoManagerImpl$20.run_aroundBody2((CryptoManagerImpl$20)args[0],(SyncTaskChain) state[1] );return null;}
}
