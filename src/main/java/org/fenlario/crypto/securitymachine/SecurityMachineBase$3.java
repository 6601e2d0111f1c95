/*
 * Flow step without rollback that runs the "deletion.check" cascade for val$issuer over val$ctx
 * and lets SecurityMachineBase$3$1 advance or fail the trigger with the result.
 */
package org.fenlario.crypto.securitymachine;

import java.util.List;
import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;

class SecurityMachineBase$3 extends NoRollbackFlow {
    final /* synthetic */ SecurityMachineBase securityMachine;
    private final /* synthetic */ String val$issuer;
    private final /* synthetic */ List val$ctx;

    SecurityMachineBase$3(SecurityMachineBase securityMachine, String str, List list) {
        this.securityMachine = securityMachine;
        this.val$issuer = str;
        this.val$ctx = list;
    }

    public void run(FlowTrigger trigger, Map data) {
        // run returns right after starting the cascade and never reads the data map; the flow
        // advances only when the completion calls the trigger.
        this.securityMachine.casf.asyncCascade("deletion.check", this.val$issuer, this.val$ctx, new SecurityMachineBase$3$1(this, trigger, new AsyncBackup[0], trigger));
    }
}
