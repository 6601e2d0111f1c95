/*
 * An around closure for the outer layer of the fail path. run takes the completion from args[0]
 * and the ErrorCode from state[1], and passes both to fail_aroundBody6, which wraps the call again
 * for the single-call advice.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class CryptoManagerImpl$20$1$9$1$AjcClosure7 extends AroundClosure {
 public CryptoManagerImpl$20$1$9$1$AjcClosure7(java.lang.Object[] args) {super(args);}
 public java.lang.Object run(java.lang.Object[] args) {Object[] state = (Object[]) this.state;CryptoManagerImpl$20$1$9$1.fail_aroundBody6((CryptoManagerImpl$20$1$9$1)args[0],(ErrorCode) state[1] );return null;}
}
