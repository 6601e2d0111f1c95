/*
 * Around closure for the innermost layer of success. Its state array is {completion, result}, and
 * run calls success_aroundBody0 with args[0] and the result from state[1].
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.volume.VolumeBackupEncryptionConversionResult;

public class CryptoManagerImpl$17$AjcClosure1 extends AroundClosure {

    public CryptoManagerImpl$17$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) getState();
        CryptoManagerImpl$17.success_aroundBody0((CryptoManagerImpl$17)args[0], (VolumeBackupEncryptionConversionResult)state[1]);
        return null;
    }
}
