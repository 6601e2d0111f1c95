/*
 * Around-closure that resumes the manager's TriggerKeyProviderHealthCheckMsg handler via
 * handle_aroundBody26, using the manager, message and join point from state slots 0 to 2.
 */
package org.fenlario.crypto.keyprovider;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class KeyProviderManagerImpl$AjcClosure27 extends AroundClosure { 

	public KeyProviderManagerImpl$AjcClosure27(Object[] args) { 
		super(args); 
	} 

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		KeyProviderManagerImpl.handle_aroundBody26((KeyProviderManagerImpl) state[0], (TriggerKeyProviderHealthCheckMsg) state[1], (JoinPoint) state[2]);
		return null;
	} 
}
