/*
 * Around-closure whose run calls KeyProviderManagerImpl$2.runLogSafe, taking the task from run's
 * argument array and the chain from stored state slot 1.
 */
package org.fenlario.crypto.keyprovider;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class KeyProviderManagerImpl$2$AjcClosure3 extends AroundClosure { 

	public KeyProviderManagerImpl$2$AjcClosure3(Object[] args) { 
		super(args); 
	} 

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		KeyProviderManagerImpl$2.runLogSafe((KeyProviderManagerImpl$2) args[0], (SyncTaskChain) state[1]);
		return null;
	} 
}
