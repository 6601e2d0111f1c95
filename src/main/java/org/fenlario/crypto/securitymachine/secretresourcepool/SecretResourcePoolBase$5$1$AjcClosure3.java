/*
 * Around closure the aspect calls to proceed with the success callback of the completion nested in
 * the pool's deletion done handler.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

/**
 * Outer success step: hands only the completion to success_aroundBody2, the single-call stage.
 */
public class SecretResourcePoolBase$5$1$AjcClosure3 extends org.aspectj.runtime.internal.AroundClosure {
	public SecretResourcePoolBase$5$1$AjcClosure3(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = super.state;
		org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolBase$5$1.success_aroundBody2(((org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolBase$5$1)args[0]));
		// Returns null because the method it proceeds into is void.
		return null;
	}
}
