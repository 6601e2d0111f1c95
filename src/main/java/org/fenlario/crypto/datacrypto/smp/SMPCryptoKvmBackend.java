/*
 * Asks the agent on the given host, over HTTP, for the hash of the qcow2 image at the message's
 * install path on shared-mount-point primary storage. The result, or the error, comes back inside
 * a GetImageHashValueReply.
 */
package org.fenlario.crypto.datacrypto.smp;

import org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.storage.primary.smp.KvmBackend;

public class SMPCryptoKvmBackend extends KvmBackend implements SMPCryptoHypervisorBackend {

    public SMPCryptoKvmBackend(PrimaryStorageVO self) {
        super(self);
    }

    @Override
    public void handle(GetImageHashValueMsg msg, String hostUuid, ReturnValueCompletion<GetImageHashValueReply> completion) {
        // The reply is created before the call so that both callbacks fill in and return the same
        // object.
        GetImageHashValueReply reply = new GetImageHashValueReply();
        GetQcow2HashValueCmd cmd = new GetQcow2HashValueCmd();
        cmd.setInstallPath(msg.getInstallPath());
        httpCall("/sharedmountpointprimarystorage/getqcow2hash", hostUuid, cmd, GetQcow2HashValueRsp.class, new ReturnValueCompletion<GetQcow2HashValueRsp>(completion) {
            @Override
            public void success(GetQcow2HashValueRsp rsp) {
                // On success only the hash value is set and the error is left unset.
                reply.setHashValue(rsp.getHashValue());
                completion.success(reply);
            }

            // errors are reported through the reply, not by failing the completion
            @Override
            public void fail(ErrorCode errorCode) {
                reply.setError(errorCode);
                completion.success(reply);
            }
        });
    }
}
