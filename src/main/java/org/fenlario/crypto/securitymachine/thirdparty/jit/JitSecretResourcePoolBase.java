/*
 * Gives a Jit pool the least behaviour the shared pool base needs. Its inventory is built from the
 * base pool record alone, and its heartbeat hook reports success at once without contacting any
 * device.
 */
package org.fenlario.crypto.securitymachine.thirdparty.jit;

import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePool;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolBase;
import org.fenlario.header.core.Completion;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;

/**
 * Jit pool: the common pool row only; its gateways are checked by the machine heartbeats.
 */
public class JitSecretResourcePoolBase extends SecretResourcePoolBase implements SecretResourcePool {
    protected JitSecretResourcePoolBase(SecretResourcePoolVO self) {
        super(self);
    }

    @Override
    protected SecretResourcePoolInventory getSelfInventory() {
        // Uses the base inventory type, since this class declares no Jit-specific columns.
        return SecretResourcePoolInventory.valueOf(self);
    }

    @Override
    protected void heartbeatDetectHook(Completion completion) {
        // Completing at once lets the pool heartbeat finish without any device check.
        completion.success();
    }
}
