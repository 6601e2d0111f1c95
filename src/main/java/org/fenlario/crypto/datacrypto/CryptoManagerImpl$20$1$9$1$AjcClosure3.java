/*
 * An around closure for the success path of CryptoManagerImpl$20$1$9$1. run takes the completion
 * from args[0] and calls success_aroundBody2, then returns null.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;

public class CryptoManagerImpl$20$1$9$1$AjcClosure3 extends AroundClosure {
 public CryptoManagerImpl$20$1$9$1$AjcClosure3(java.lang.Object[] args) {super(args);}
 public java.lang.Object run(java.lang.Object[] args) {Object[] state = (Object[]) this.state;CryptoManagerImpl$20$1$9$1.success_aroundBody2((CryptoManagerImpl$20$1$9$1)args[0] );return null;}
}
