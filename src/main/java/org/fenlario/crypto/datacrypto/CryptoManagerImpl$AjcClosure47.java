/*
 * Bridges AspectJ around advice to afterVolumeSnapshotGroupCreated. When the advice proceeds, the
 * saved group inventory, ConsistentType and Completion travel with the target and JoinPoint into
 * afterVolumeSnapshotGroupCreated_aroundBody46.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;
import org.fenlario.header.storage.snapshot.ConsistentType;
import org.fenlario.header.storage.snapshot.group.VolumeSnapshotGroupInventory;

//afterVolumeSnapshotGroupCreated
public class CryptoManagerImpl$AjcClosure47 extends AroundClosure {
    public CryptoManagerImpl$AjcClosure47(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        // Each cast matches one slot, index 0 through 4, and any other layout fails with
        // ClassCastException.
        CryptoManagerImpl.afterVolumeSnapshotGroupCreated_aroundBody46((CryptoManagerImpl)state[0], (VolumeSnapshotGroupInventory)state[1], (ConsistentType)state[2], (Completion)state[3], (JoinPoint)state[4]);
        return null;
    }
}
