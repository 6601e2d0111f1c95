/*
 * Closure that lets the async-safe around advice run the long job's start body: it unpacks the job
 * instance, job record, completion and join point from its captured state and calls
 * start_aroundBody0.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.longjob.LongJobVO;

public class StartDataProtectionLongJob$AjcClosure1 extends AroundClosure{
	public StartDataProtectionLongJob$AjcClosure1(Object[] args) { super(args); }
	public Object run(Object[] args) { 
Object[] state = (Object[]) this.state;
		StartDataProtectionLongJob.start_aroundBody0((org.fenlario.crypto.datacrypto.StartDataProtectionLongJob)state[0],
(LongJobVO)state[1],
(ReturnValueCompletion)state[2],
(JoinPoint)state[3]);
		return null;
	}
}
