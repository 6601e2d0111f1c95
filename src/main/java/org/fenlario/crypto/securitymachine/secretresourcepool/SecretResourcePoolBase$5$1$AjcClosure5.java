package org.fenlario.crypto.securitymachine.secretresourcepool;

/**
 * Innermost fail step: takes the completion from the call arguments and the error code from slot 1
 * of saved state.
 */
public class SecretResourcePoolBase$5$1$AjcClosure5 extends org.aspectj.runtime.internal.AroundClosure {
	public SecretResourcePoolBase$5$1$AjcClosure5(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = super.state;
		org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolBase$5$1.fail_aroundBody4(((org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolBase$5$1)args[0]),((org.fenlario.header.errorcode.ErrorCode)state[1]));
		return null;
	}
}
