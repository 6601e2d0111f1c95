/*
 * Holds a lambda$9 call, a GetVolumeSnapshotEncryptedMsg and a WhileCompletion, for AspectJ around
 * advice. When the advice proceeds, it replays the call into lambda$9_aroundBody68.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.storage.snapshot.GetVolumeSnapshotEncryptedMsg;

//lambda$9
public class CryptoManagerImpl$AjcClosure69 extends AroundClosure {
    public CryptoManagerImpl$AjcClosure69(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        // The target at slot 0 comes first and the JoinPoint at slot 3 comes last.
        CryptoManagerImpl.lambda$9_aroundBody68((CryptoManagerImpl)state[0], (GetVolumeSnapshotEncryptedMsg)state[1], (WhileCompletion)state[2], (JoinPoint)state[3]);
        return null;
    }
}
