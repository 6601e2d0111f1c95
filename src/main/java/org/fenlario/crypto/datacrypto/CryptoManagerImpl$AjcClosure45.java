/*
 * Wraps an afterVolumeLiveSnapshotGroupCreatedOnBackend call for AspectJ around advice. run
 * unpacks five saved values and passes them to
 * afterVolumeLiveSnapshotGroupCreatedOnBackend_aroundBody44: the target, the overlay message, the
 * snapshot reply, the Completion and the JoinPoint.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;
import org.fenlario.header.storage.snapshot.CreateVolumesSnapshotOverlayInnerMsg;
import org.fenlario.header.storage.snapshot.TakeVolumesSnapshotOnKvmReply;

//afterVolumeLiveSnapshotGroupCreatedOnBackend
public class CryptoManagerImpl$AjcClosure45 extends AroundClosure {
    /**
     * Takes the argument array in the same order that run reads it back.
     */
    public CryptoManagerImpl$AjcClosure45(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        CryptoManagerImpl.afterVolumeLiveSnapshotGroupCreatedOnBackend_aroundBody44((CryptoManagerImpl)state[0], (CreateVolumesSnapshotOverlayInnerMsg)state[1], (TakeVolumesSnapshotOnKvmReply)state[2], (Completion)state[3], (JoinPoint)state[4]);
        return null;
    }
}
