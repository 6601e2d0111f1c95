/*
 * Answers an image hash request by building a GetQcow2HashValueCmd with the host UUID and install
 * path. It hands the command to httpCall with the /localstorage/getqcow2hash path for that host.
 * The GetQcow2HashValueRsp response goes to HashCallback, which fills in the reply.
 */
package org.fenlario.crypto.datacrypto.localstorage;

import org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.storage.primary.local.LocalStorageKvmBackend;

public class LocalStorageCryptoKvmBackend extends LocalStorageKvmBackend
        implements LocalStorageCryptoHypervisorBackend{

    public LocalStorageCryptoKvmBackend(PrimaryStorageVO self) {
        super(self);
    }

    @Override
    public void handle(GetImageHashValueMsg msg, String hostUuid, ReturnValueCompletion<GetImageHashValueReply> completion) {
        // Created up front so HashCallback can fill it with either the hash or the error.
        GetImageHashValueReply reply = new GetImageHashValueReply();
        GetQcow2HashValueCmd cmd = new GetQcow2HashValueCmd();
        cmd.setHostUuid(hostUuid);
        cmd.setInstallPath(msg.getInstallPath());

        httpCall("/localstorage/getqcow2hash", hostUuid, cmd, GetQcow2HashValueRsp.class, new HashCallback(completion, reply, completion));
    }
}
