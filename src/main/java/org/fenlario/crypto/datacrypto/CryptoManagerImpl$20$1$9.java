/*
 * This flow step, named start-snapshot-integrity, cannot be rolled back. It is registered last
 * among the steps of the start-data-protection flow, and it finishes only when its completion
 * fires.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;

class CryptoManagerImpl$20$1$9 extends NoRollbackFlow {

    String __name__ = "start-snapshot-integrity";
                final CryptoManagerImpl$20$1 outer;

                CryptoManagerImpl$20$1$9(CryptoManagerImpl$20$1 outer) {
                    this.outer = outer;
                }

                @Override
                public void run(FlowTrigger trigger, Map data) {
                    // The manager is reached through the task held by the outer flow. The step's
                    // trigger goes into the completion, so that completion alone advances or fails
                    // this step.
                    CryptoManagerImpl.access$10(outer.task.manager, new CryptoManagerImpl$20$1$9$1(this, trigger, new AsyncBackup[0], trigger));
                }
            }
