/*
 * Around-closure that resumes the manager's APIUploadKmsClientIdentityMsg handler by calling
 * handle_aroundBody6 with the manager, message and join point from state slots 0, 1 and 2.
 */
package org.fenlario.crypto.keyprovider;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.keyprovider.kms.api.APIUploadKmsClientIdentityMsg;

public class KeyProviderManagerImpl$AjcClosure7 extends AroundClosure { 

	public KeyProviderManagerImpl$AjcClosure7(Object[] args) { 
		super(args); 
	} 

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		KeyProviderManagerImpl.handle_aroundBody6((KeyProviderManagerImpl) state[0], (APIUploadKmsClientIdentityMsg) state[1], (JoinPoint) state[2]);
		return null;
	} 
}
