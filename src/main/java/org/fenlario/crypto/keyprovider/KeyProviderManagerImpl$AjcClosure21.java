/*
 * Around-closure that resumes the manager's APIBackupNkpMsg handler by calling handle_aroundBody20
 * with the manager, message and join point from state slots 0, 1 and 2.
 */
package org.fenlario.crypto.keyprovider;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.keyprovider.nkp.api.APIBackupNkpMsg;

public class KeyProviderManagerImpl$AjcClosure21 extends AroundClosure { 

	public KeyProviderManagerImpl$AjcClosure21(Object[] args) { 
		super(args); 
	} 

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		KeyProviderManagerImpl.handle_aroundBody20((KeyProviderManagerImpl) state[0], (APIBackupNkpMsg) state[1], (JoinPoint) state[2]);
		return null;
	} 
}
