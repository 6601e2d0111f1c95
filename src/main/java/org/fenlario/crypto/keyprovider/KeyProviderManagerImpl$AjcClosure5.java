/*
 * Around-closure that resumes the manager's APIUpdateKmsMsg handler by calling handle_aroundBody4
 * with the manager, message and join point from state slots 0, 1 and 2.
 */
package org.fenlario.crypto.keyprovider;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.keyprovider.kms.api.APIUpdateKmsMsg;

public class KeyProviderManagerImpl$AjcClosure5 extends AroundClosure { 

	public KeyProviderManagerImpl$AjcClosure5(Object[] args) { 
		super(args); 
	} 

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		KeyProviderManagerImpl.handle_aroundBody4((KeyProviderManagerImpl) state[0], (APIUpdateKmsMsg) state[1], (JoinPoint) state[2]);
		return null;
	} 
}
