package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;

/**
 * Image cache integrity step. It ignores the data map and ends only when its completion calls the
 * trigger.
 */
class CryptoManagerImpl$20$1$8 extends NoRollbackFlow {
    String __name__ = "start-imageCache-integrity";
    final CryptoManagerImpl$20$1 this$2;

    CryptoManagerImpl$20$1$8(CryptoManagerImpl$20$1 outer) {
        this.this$2 = outer;
        super();
    }

    public void run(FlowTrigger trigger, Map data) {

        // image cache integrity check of the enclosing manager; the trigger also serves as async backup
        CryptoManagerImpl.access$9(this$2.this$1.this$0,
                new CryptoManagerImpl$20$1$8$1(this, trigger, new AsyncBackup[0], trigger));
    }
}
