/*
 * Error handler for the token-setting chain: the error code the chain stopped with, whether it
 * came from the machine status loop or from the pool state change, is passed unchanged to the
 * caller's completion.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.errorcode.ErrorCode;

class SetTokenErrorHandler extends FlowErrorHandler {

    private final ReturnValueCompletion completion;
    final SetTokenFlow setTokenFlow;

    SetTokenErrorHandler(SetTokenFlow setTokenFlow, AsyncBackup __asyncBackup__, AsyncBackup[] __nestedAsyncBackups__, ReturnValueCompletion completion){
        super(__asyncBackup__, __nestedAsyncBackups__);
        this.setTokenFlow = setTokenFlow;
        this.completion = completion;
    }

    @Override
    public void handle(ErrorCode errCode, Map data){
        completion.fail(errCode);
    }
}
