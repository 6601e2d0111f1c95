/*
 * Around-closure that resumes the manager's APIGetKmsServerCertFromKmsMsg handler by calling
 * handle_aroundBody14 with the manager, message and join point from state slots 0, 1 and 2.
 */
package org.fenlario.crypto.keyprovider;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.keyprovider.kms.api.APIGetKmsServerCertFromKmsMsg;

public class KeyProviderManagerImpl$AjcClosure15 extends AroundClosure { 

	public KeyProviderManagerImpl$AjcClosure15(Object[] args) { 
		super(args); 
	} 

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		KeyProviderManagerImpl.handle_aroundBody14((KeyProviderManagerImpl) state[0], (APIGetKmsServerCertFromKmsMsg) state[1], (JoinPoint) state[2]);
		return null;
	} 
}
