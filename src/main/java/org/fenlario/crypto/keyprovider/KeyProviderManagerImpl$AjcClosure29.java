/*
 * Around-closure that resumes the manager's APIRekeyKeyProviderRefsMsg handler by calling
 * handle_aroundBody28 with the manager, message and join point from state slots 0, 1 and 2.
 */
package org.fenlario.crypto.keyprovider;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.keyprovider.api.APIRekeyKeyProviderRefsMsg;

public class KeyProviderManagerImpl$AjcClosure29 extends AroundClosure { 

	public KeyProviderManagerImpl$AjcClosure29(Object[] args) { 
		super(args); 
	} 

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		KeyProviderManagerImpl.handle_aroundBody28((KeyProviderManagerImpl) state[0], (APIRekeyKeyProviderRefsMsg) state[1], (JoinPoint) state[2]);
		return null;
	} 
}
