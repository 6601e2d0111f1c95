/*
 * AspectJ around closure whose run() casts the stored state in order: CryptoManagerImpl at 0,
 * VolumeSnapshotInventory at 1, Completion at 2 and JoinPoint at 3. It calls
 * beforeRevertVolumeFromSnapshot_aroundBody0 with them and returns null.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;
import org.fenlario.header.storage.snapshot.VolumeSnapshotInventory;

public class CryptoManagerImpl$AjcClosure1 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object state[] = super.state;
        CryptoManagerImpl.beforeRevertVolumeFromSnapshot_aroundBody0((CryptoManagerImpl)state[0], (VolumeSnapshotInventory)state[1], (Completion)state[2], (JoinPoint)state[3]);
        return null;
    }

    public  CryptoManagerImpl$AjcClosure1(Object args[])
    {
        super(args);
    }
}
