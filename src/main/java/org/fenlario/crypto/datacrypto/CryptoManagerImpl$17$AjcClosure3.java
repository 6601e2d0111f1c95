/*
 * Around closure for the outer layer of success: run passes args[0] and the result in state[1] to
 * success_aroundBody2, which adds the CompletionSingleCallAspect layer.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.volume.VolumeBackupEncryptionConversionResult;

public class CryptoManagerImpl$17$AjcClosure3 extends AroundClosure {

    public CryptoManagerImpl$17$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) getState();
        CryptoManagerImpl$17.success_aroundBody2((CryptoManagerImpl$17)args[0], (VolumeBackupEncryptionConversionResult)state[1]);
        return null;
    }
}
