/*
 * Around-closure that resumes the manager's APIUpdateNkpMsg handler by calling handle_aroundBody16
 * with the manager, message and join point from state slots 0, 1 and 2.
 */
package org.fenlario.crypto.keyprovider;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.keyprovider.nkp.api.APIUpdateNkpMsg;

public class KeyProviderManagerImpl$AjcClosure17 extends AroundClosure { 

	public KeyProviderManagerImpl$AjcClosure17(Object[] args) { 
		super(args); 
	} 

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		KeyProviderManagerImpl.handle_aroundBody16((KeyProviderManagerImpl) state[0], (APIUpdateNkpMsg) state[1], (JoinPoint) state[2]);
		return null;
	} 
}
