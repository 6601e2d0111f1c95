/*
 * Around-closure that resumes the manager's APIDeleteKeyProviderMsg handler by calling
 * handle_aroundBody18 with the manager, message and join point from state slots 0, 1 and 2.
 */
package org.fenlario.crypto.keyprovider;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.keyprovider.api.APIDeleteKeyProviderMsg;

public class KeyProviderManagerImpl$AjcClosure19 extends AroundClosure { 

	public KeyProviderManagerImpl$AjcClosure19(Object[] args) { 
		super(args); 
	} 

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		KeyProviderManagerImpl.handle_aroundBody18((KeyProviderManagerImpl) state[0], (APIDeleteKeyProviderMsg) state[1], (JoinPoint) state[2]);
		return null;
	} 
}
