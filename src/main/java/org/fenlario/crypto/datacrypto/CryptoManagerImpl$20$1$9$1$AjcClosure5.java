/*
 * An around closure for the inner layer of the fail path. run takes the completion from args[0]
 * and the ErrorCode from the captured state at index 1, and passes both to fail_aroundBody4, which
 * fails the flow trigger.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class CryptoManagerImpl$20$1$9$1$AjcClosure5 extends AroundClosure {
 public CryptoManagerImpl$20$1$9$1$AjcClosure5(java.lang.Object[] args) {super(args);}
 public java.lang.Object run(java.lang.Object[] args) {Object[] state = (Object[]) this.state;CryptoManagerImpl$20$1$9$1.fail_aroundBody4((CryptoManagerImpl$20$1$9$1)args[0],(ErrorCode) state[1] );return null;}
}
