/*
 * Around-closure whose run calls KeyProviderManagerImpl$1.runTask, taking the task from run's
 * argument array and the chain from stored state slot 1.
 */
package org.fenlario.crypto.keyprovider;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class KeyProviderManagerImpl$1$AjcClosure1 extends AroundClosure { 

	public KeyProviderManagerImpl$1$AjcClosure1(Object[] args) { 
		super(args); 
	} 

	public Object run(Object[] args) { 
		Object[] state = super.state; 
		KeyProviderManagerImpl$1.runTask((KeyProviderManagerImpl$1) args[0], (SyncTaskChain) state[1]);
		return null;
	} 
}
