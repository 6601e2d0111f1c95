/*
 * Runs the integrity verification of the factory registered under the key "zstack.properties" as
 * the fourth step of the chain built in CryptoManagerImpl$21$1.setup(). It hands that factory a
 * null first argument and a completion built from this step, the message and the trigger.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.encrypt.IntegrityVerificationResourceFactory;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;

class CryptoManagerImpl$21$1$4 extends NoRollbackFlow {
    /**
     * Label of this step; nothing in this class reads it.
     */
    String __name__ = "start-zstack.properties-integrity";
    final CryptoManagerImpl$21$1 outer;
    private final StartDataProtectionMsg msg;

    CryptoManagerImpl$21$1$4(CryptoManagerImpl$21$1 cryptoManagerImpl$21$1, StartDataProtectionMsg startDataProtectionMsg) {
        this.outer = cryptoManagerImpl$21$1;
        this.msg = startDataProtectionMsg;
    }

    public void run(FlowTrigger trigger, Map data) {
        ((IntegrityVerificationResourceFactory) this.outer.outer.impl.integrityResourceFactory.get("zstack.properties")).doIntegrityVerification(null, new CryptoManagerImpl$21$1$4$1(this, msg, new AsyncBackup[0], trigger));
    }
}
