/*
 * AspectJ around closure whose run() casts stored state 0 to 2 to CryptoManagerImpl,
 * RefreshVolumeBackupMetadataMsg and JoinPoint and passes them to handle_aroundBody22; it returns
 * null.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.volume.RefreshVolumeBackupMetadataMsg;

public class CryptoManagerImpl$AjcClosure23 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object state[] = super.state;
        CryptoManagerImpl.handle_aroundBody22((CryptoManagerImpl)state[0], (RefreshVolumeBackupMetadataMsg)state[1], (JoinPoint)state[2]);
        return null;
    }

    public  CryptoManagerImpl$AjcClosure23(Object args[])
    {
        super(args);
    }
}
