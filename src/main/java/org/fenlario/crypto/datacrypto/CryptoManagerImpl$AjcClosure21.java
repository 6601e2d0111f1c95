/*
 * AspectJ around closure whose run() casts stored state 0 to 2 to CryptoManagerImpl,
 * ConvertVolumeBackupEncryptionMsg and JoinPoint and passes them to handle_aroundBody20; it
 * returns null.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.volume.ConvertVolumeBackupEncryptionMsg;

public class CryptoManagerImpl$AjcClosure21 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object state[] = super.state;
        CryptoManagerImpl.handle_aroundBody20((CryptoManagerImpl)state[0], (ConvertVolumeBackupEncryptionMsg)state[1], (JoinPoint)state[2]);
        return null;
    }

    public  CryptoManagerImpl$AjcClosure21(Object args[])
    {
        super(args);
    }
}
