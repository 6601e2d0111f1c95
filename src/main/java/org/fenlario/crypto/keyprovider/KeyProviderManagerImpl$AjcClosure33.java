/*
 * Around-closure that resumes retryPendingNkpRootKeySync by calling its body with the manager from
 * state slot 0 and three strings from slots 1 to 3.
 */
package org.fenlario.crypto.keyprovider;

import org.aspectj.runtime.internal.AroundClosure;

public class KeyProviderManagerImpl$AjcClosure33 extends AroundClosure { 

	public KeyProviderManagerImpl$AjcClosure33(Object[] args) { 
		super(args); 
	} 

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		KeyProviderManagerImpl.retryPendingNkpRootKeySync_aroundBody32((KeyProviderManagerImpl) state[0], (String) state[1], (String) state[2], (String) state[3]);
		return null;
	} 
}
