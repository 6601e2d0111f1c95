package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import java.util.List;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.securitymachine.SecurityMachineInventory;

class TokenSetErrorHandler extends FlowErrorHandler {
    final TokenSetFlow flow;
    private final ReturnValueCompletion<List<SecurityMachineInventory>> completion;

    TokenSetErrorHandler(TokenSetFlow flow, AsyncBackup asyncBackup, AsyncBackup[] backups, ReturnValueCompletion<List<SecurityMachineInventory>> completion) {
        super(asyncBackup, backups);
        this.flow = flow;
        this.completion = completion;
    }

    /**
     * Every step is a NoRollbackFlow, so nothing is undone. Tokens saved before the failure stay
     * in the database.
     */
    public void handle(final org.fenlario.header.errorcode.ErrorCode errCode, final java.util.Map data) {
        completion.fail(errCode);
    }
}
