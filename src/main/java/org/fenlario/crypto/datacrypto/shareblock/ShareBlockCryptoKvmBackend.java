/*
 * Asks a KVM host agent over HTTP for the hash of a qcow2 image stored on shared block primary
 * storage. The handler picks a host, builds a command holding the image's install path and sends
 * it. It then reports the resulting hash or error back through the caller's completion.
 */
package org.fenlario.crypto.datacrypto.shareblock;

import java.util.List;
import java.util.stream.Collectors;

import org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;
import org.fenlario.header.core.AsyncSafe;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.storage.primary.sharedblock.SharedBlockKvmBackend;
import org.fenlario.storage.primary.sharedblock.SharedBlockKvmCommands;

public class ShareBlockCryptoKvmBackend extends SharedBlockKvmBackend implements ShareBlockCryptoHypervisorBackend{
    public ShareBlockCryptoKvmBackend(PrimaryStorageVO self) {
        super(self);
    }

    @Override
    @AsyncSafe
    public void handle(GetImageHashValueMsg msg, String hostUuid, ReturnValueCompletion<GetImageHashValueReply> completion) {
        List<String> connectedHosts = primaryStorageFactory.getConnectedHostsForOperation(msg.getPrimaryStorageUuid()).stream()
                .map(HostInventory::getUuid).collect(Collectors.toList());

        // A null hostUuid falls back to the first host connected to the primary storage. With no
        // connected hosts, get(0) throws IndexOutOfBoundsException before any request is sent.
        String localHostUuid = hostUuid == null ? connectedHosts.get(0) : hostUuid;

        GetImageHashValueReply reply = new GetImageHashValueReply();

        SharedBlockKvmCommands.GetQcow2HashValueCmd cmd = new SharedBlockKvmCommands.GetQcow2HashValueCmd();
        cmd.setInstallPath(msg.getInstallPath());

        // The command goes to the chosen host at this path, and the answer is read as a
        // GetQcow2HashValueRsp.
        httpCall("/sharedblock/getqcow2hash", localHostUuid, cmd, SharedBlockKvmCommands.GetQcow2HashValueRsp.class, new ReturnValueCompletion<SharedBlockKvmCommands.GetQcow2HashValueRsp>(completion) {
            @Override
            public void success(SharedBlockKvmCommands.GetQcow2HashValueRsp result) {
                // Only the hash value is copied from the agent response into the reply.
                reply.setHashValue(result.getHashValue());
                completion.success(reply);
            }

            // errors are carried in the reply, the completion itself always succeeds
            @Override
            public void fail(ErrorCode errorCode) {
                reply.setError(errorCode);
                completion.success(reply);
            }
        });
    }
}
