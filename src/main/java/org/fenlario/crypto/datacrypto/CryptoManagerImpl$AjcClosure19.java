/*
 * AspectJ around closure whose run() casts stored state 0 to 2 to CryptoManagerImpl,
 * ValidateVolumeBackupEncryptionConversionMsg and JoinPoint and passes them to
 * handle_aroundBody18; it returns null.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.volume.ValidateVolumeBackupEncryptionConversionMsg;

public class CryptoManagerImpl$AjcClosure19 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object state[] = super.state;
        CryptoManagerImpl.handle_aroundBody18((CryptoManagerImpl)state[0], (ValidateVolumeBackupEncryptionConversionMsg)state[1], (JoinPoint)state[2]);
        return null;
    }

    public  CryptoManagerImpl$AjcClosure19(Object args[])
    {
        super(args);
    }
}
