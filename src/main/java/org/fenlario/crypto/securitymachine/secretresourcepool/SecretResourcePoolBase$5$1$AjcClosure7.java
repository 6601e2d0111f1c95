package org.fenlario.crypto.securitymachine.secretresourcepool;

/**
 * Outer fail step: passes the completion and the error code saved in slot 1 on to
 * fail_aroundBody6.
 */
public class SecretResourcePoolBase$5$1$AjcClosure7 extends org.aspectj.runtime.internal.AroundClosure {
	public SecretResourcePoolBase$5$1$AjcClosure7(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = super.state;
		org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolBase$5$1.fail_aroundBody6(((org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolBase$5$1)args[0]),((org.fenlario.header.errorcode.ErrorCode)state[1]));
		return null;
	}
}
