/*
 * AspectJ around closure whose run() casts stored state 0 to 2 to CryptoManagerImpl,
 * DeleteVolumeBackupConversionPlaceholdersMsg and JoinPoint and passes them to
 * handle_aroundBody24; it returns null.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.volume.DeleteVolumeBackupConversionPlaceholdersMsg;

public class CryptoManagerImpl$AjcClosure25 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object state[] = super.state;
        CryptoManagerImpl.handle_aroundBody24((CryptoManagerImpl)state[0], (DeleteVolumeBackupConversionPlaceholdersMsg)state[1], (JoinPoint)state[2]);
        return null;
    }

    public  CryptoManagerImpl$AjcClosure25(Object args[])
    {
        super(args);
    }
}
