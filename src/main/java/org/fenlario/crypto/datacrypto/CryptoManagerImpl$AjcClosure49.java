/*
 * Keeps a pending afterVolumeSnapshotCreated call for AspectJ around advice. When proceed reaches
 * run, it invokes afterVolumeSnapshotCreated_aroundBody48 with the saved snapshot inventory and
 * Completion.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;
import org.fenlario.header.storage.snapshot.VolumeSnapshotInventory;

//afterVolumeSnapshotCreated
public class CryptoManagerImpl$AjcClosure49 extends AroundClosure {
    public CryptoManagerImpl$AjcClosure49(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        // Index 3 holds the JoinPoint, which is the last slot.
        CryptoManagerImpl.afterVolumeSnapshotCreated_aroundBody48((CryptoManagerImpl)state[0], (VolumeSnapshotInventory)state[1], (Completion)state[2], (JoinPoint)state[3]);
        return null;
    }
}
