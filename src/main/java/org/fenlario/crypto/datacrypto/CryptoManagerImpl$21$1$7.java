/*
 * Seventh step of the chain built in CryptoManagerImpl$21$1.setup(), labelled
 * "start-image-integrity". It calls CryptoManagerImpl.access$8 on the owning manager and lets a
 * CryptoManagerImpl$21$1$7$1 move this step's trigger on or fail it.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;

class CryptoManagerImpl$21$1$7 extends NoRollbackFlow {
    String __name__ = "start-image-integrity";
    final CryptoManagerImpl$21$1 outer;

    CryptoManagerImpl$21$1$7(CryptoManagerImpl$21$1 cryptoManagerImpl$21$1) {
        this.outer = cryptoManagerImpl$21$1;
    }

    public void run(FlowTrigger trigger, Map data) {
        CryptoManagerImpl.access$8(this.outer.outer.impl, new CryptoManagerImpl$21$1$7$1(this, trigger, new AsyncBackup[0], trigger));
    }
}
