package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import java.util.List;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.workflow.FlowDoneHandler;
import org.fenlario.header.securitymachine.SecurityMachineInventory;

class TokenSetDoneHandler extends FlowDoneHandler {
    final TokenSetFlow flow;

    private final ReturnValueCompletion<List<SecurityMachineInventory>> completion;

    TokenSetDoneHandler(TokenSetFlow flow, AsyncBackup asyncBackup, AsyncBackup[] backups, ReturnValueCompletion<List<SecurityMachineInventory>> completion) {
        super(asyncBackup, backups);
        this.flow = flow;
        this.completion = completion;
    }

    /**
     * An empty list means every enabled machine holds the key. On a non-dry-run activation the
     * pool was also activated.
     */
    public void handle(final java.util.Map data) {
        completion.success(flow.unsyncedMachineList);
    }
}
