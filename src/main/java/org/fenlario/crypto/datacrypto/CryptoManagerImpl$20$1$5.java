/*
 * Workflow step named start-encrypted-globalconfig-integrity that runs integrity verification for
 * global configuration records. It fetches the verification factory registered for GlobalConfigVO
 * and passes it a completion that holds the flow trigger. The flow advances or fails only when
 * verification reports back through that completion.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.core.config.GlobalConfigVO;
import org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.encrypt.IntegrityVerificationResourceFactory;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;

class CryptoManagerImpl$20$1$5 extends NoRollbackFlow {
    String __name__ = "start-encrypted-globalconfig-integrity";
    final CryptoManagerImpl$20$1 this$2;
    private final StartDataProtectionMsg msg;

    CryptoManagerImpl$20$1$5(CryptoManagerImpl$20$1 outer, StartDataProtectionMsg msg) {
        this.this$2 = outer;
        this.msg = msg;
        super();
    }

    public void run(FlowTrigger trigger, Map data) {

        // The lookup key is the simple class name "GlobalConfigVO", so renaming that class changes
        // which factory is found.
        IntegrityVerificationResourceFactory factory = this$2.this$1.this$0.integrityResourceFactory.get(GlobalConfigVO.class.getSimpleName());
        factory.doIntegrityVerification(null,
                new CryptoManagerImpl$20$1$5$1(this, msg, new AsyncBackup[0], trigger));
    }
}
