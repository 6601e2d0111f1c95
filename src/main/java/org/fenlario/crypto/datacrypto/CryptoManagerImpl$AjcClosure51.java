/*
 * Holds a getVolumeSnapshotEncryptedResults call, a raw List plus a Completion, for AspectJ around
 * advice. On proceed, it replays the call into getVolumeSnapshotEncryptedResults_aroundBody50.
 */
package org.fenlario.crypto.datacrypto;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;

//getVolumeSnapshotEncryptedResults
public class CryptoManagerImpl$AjcClosure51 extends AroundClosure {
    public CryptoManagerImpl$AjcClosure51(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        // The List is cast without an element type, so its contents are not checked here.
        CryptoManagerImpl.getVolumeSnapshotEncryptedResults_aroundBody50((CryptoManagerImpl)state[0], (List)state[1], (Completion)state[2], (JoinPoint)state[3]);
        return null;
    }
}
