/*
 * Fifth step of the chain built in CryptoManagerImpl$21$1.setup(). It looks up the
 * integrity-verification factory registered under GlobalConfigVO's simple class name and runs its
 * verification, passing null as the first argument and a CryptoManagerImpl$21$1$5$1 that advances
 * or fails this step's trigger.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.core.config.GlobalConfigVO;
import org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.encrypt.IntegrityVerificationResourceFactory;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;

class CryptoManagerImpl$21$1$5 extends NoRollbackFlow {
    String __name__ = "start-encrypted-globalconfig-integrity";
    final CryptoManagerImpl$21$1 outer;
    private final StartDataProtectionMsg msg;

    CryptoManagerImpl$21$1$5(CryptoManagerImpl$21$1 cryptoManagerImpl$21$1, StartDataProtectionMsg startDataProtectionMsg) {
        this.outer = cryptoManagerImpl$21$1;
        this.msg = startDataProtectionMsg;
    }

    public void run(FlowTrigger trigger, Map data) {
        // The key is the short name "GlobalConfigVO", so the factory must be registered under that
        // exact string for the lookup to match.
        IntegrityVerificationResourceFactory factory = (IntegrityVerificationResourceFactory) this.outer.outer.impl.integrityResourceFactory.get(GlobalConfigVO.class.getSimpleName());
        factory.doIntegrityVerification(null, new CryptoManagerImpl$21$1$5$1(this, msg, new AsyncBackup[0], trigger));
    }
}
