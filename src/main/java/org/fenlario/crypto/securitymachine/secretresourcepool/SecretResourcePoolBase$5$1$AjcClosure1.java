package org.fenlario.crypto.securitymachine.secretresourcepool;

/**
 * Innermost success step: success_aroundBody0 takes only the completion, so nothing from saved
 * state is passed on.
 */
public class SecretResourcePoolBase$5$1$AjcClosure1 extends org.aspectj.runtime.internal.AroundClosure {
	public SecretResourcePoolBase$5$1$AjcClosure1(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = super.state;
		org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolBase$5$1.success_aroundBody0(((org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolBase$5$1)args[0]));
		return null;
	}
}
