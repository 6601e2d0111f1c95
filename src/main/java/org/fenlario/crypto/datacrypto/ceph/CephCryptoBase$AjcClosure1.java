/*
 * Closure for the log-safe around advice on CephCryptoBase.handle: it unpacks the storage base,
 * hash request and join point from its state and runs handle_aroundBody0.
 */
package org.fenlario.crypto.datacrypto.ceph;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg;

public class CephCryptoBase$AjcClosure1 extends AroundClosure{
	public CephCryptoBase$AjcClosure1(Object[] args) { super(args); }
	public Object run(Object[] args) { 
Object[] state = (Object[]) this.state;
		CephCryptoBase.handle_aroundBody0((org.fenlario.crypto.datacrypto.ceph.CephCryptoBase)state[0],
(GetImageHashValueMsg)state[1],
(JoinPoint)state[2]);
		return null;
	}
}
