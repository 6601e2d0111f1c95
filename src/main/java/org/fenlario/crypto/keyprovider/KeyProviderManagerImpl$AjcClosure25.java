/*
 * Around-closure that resumes the manager's APIRestoreNkpMsg handler by calling
 * handle_aroundBody24 with the manager, message and join point from state slots 0, 1 and 2.
 */
package org.fenlario.crypto.keyprovider;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.keyprovider.nkp.api.APIRestoreNkpMsg;

public class KeyProviderManagerImpl$AjcClosure25 extends AroundClosure { 

	public KeyProviderManagerImpl$AjcClosure25(Object[] args) { 
		super(args); 
	} 

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		KeyProviderManagerImpl.handle_aroundBody24((KeyProviderManagerImpl) state[0], (APIRestoreNkpMsg) state[1], (JoinPoint) state[2]);
		return null;
	} 
}
