/*
 * Done handler for the token-setting chain: once every step has advanced, it completes the
 * caller's completion successfully with a new empty list, so no security machine inventories are
 * returned.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import java.util.ArrayList;
import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.workflow.FlowDoneHandler;

class SetTokenDoneHandler extends FlowDoneHandler {
    private final ReturnValueCompletion completion;
    final SetTokenFlow setTokenFlow;

    SetTokenDoneHandler(SetTokenFlow setTokenFlow, AsyncBackup __asyncBackup__, AsyncBackup[] __nestedAsyncBackups__, ReturnValueCompletion completion){
        super(__asyncBackup__, __nestedAsyncBackups__);
        this.setTokenFlow = setTokenFlow;
        this.completion = completion;
    }

    @Override
    public void handle(Map data){
        completion.success(new ArrayList<>());
    }
}
