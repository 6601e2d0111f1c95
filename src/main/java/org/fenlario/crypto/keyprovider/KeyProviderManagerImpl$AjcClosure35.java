/*
 * Around-closure that resumes the manager's nodeJoin by calling nodeJoin_aroundBody34 with the
 * manager from state slot 0 and the ManagementNodeInventory from slot 1.
 */
package org.fenlario.crypto.keyprovider;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.managementnode.ManagementNodeInventory;

public class KeyProviderManagerImpl$AjcClosure35 extends AroundClosure { 

	public KeyProviderManagerImpl$AjcClosure35(Object[] args) { 
		super(args); 
	} 

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		KeyProviderManagerImpl.nodeJoin_aroundBody34((KeyProviderManagerImpl) state[0], (ManagementNodeInventory) state[1]);
		return null;
	} 
}
