/*
 * Handles messages for a shared block primary storage with crypto support, and only image hash
 * requests are processed. API messages and all other local messages go to the bus's
 * unknown-message handling. A hash request without a host gets the first connected host filled in.
 * A new KVM backend is then created, and its completion sends the reply back on the bus, carrying
 * either the value or the error.
 */
package org.fenlario.crypto.datacrypto.shareblock;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Configurable;
import org.fenlario.core.Platform;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;
import org.fenlario.header.core.LogSafe;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.storage.primary.sharedblock.SharedBlockGroupPrimaryStorageBase;

@Configurable(autowire = Autowire.BY_TYPE)
public class ShareBlockCryptoBase extends SharedBlockGroupPrimaryStorageBase {
    public ShareBlockCryptoBase(PrimaryStorageVO self) {
        super(self);
    }

    /**
     * A new backend is built for each request from the current storage record.
     */
    private ShareBlockCryptoKvmBackend getHypervisorBackend() {
        return new ShareBlockCryptoKvmBackend(self);
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg instanceof APIMessage){
            handleApiMessage((APIMessage) msg);
        } else {
            handleLocalMessage(msg);
        }
    }

    public void handleApiMessage(APIMessage msg) {
        bus.dealWithUnknownMessage(msg);
    }

    public void handleLocalMessage(Message msg) {
        if (msg instanceof GetImageHashValueMsg) {
            handle((GetImageHashValueMsg) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    @LogSafe
    private void handle(final GetImageHashValueMsg msg) {
        String hostUuid = msg.getHostUuid();
        if (hostUuid == null) {
            // When the message names no host, one is picked from the hosts connected for this
            // storage's operations.
            List<HostInventory> hosts = sharedBlockGroupFactory.getConnectedHostsForOperation(msg.getPrimaryStorageUuid());
            if (hosts == null) {
                throw new OperationFailureException(Platform.operr("the shared mount point primary storage[uuid:%s, name:%s] cannot find any" +
                        " available host in attached clusters", self.getUuid(), self.getName()));
            }
            hostUuid = hosts.get(0).getUuid();
            // Records the chosen host on the message as well as in the local variable passed to
            // the backend.
            msg.setHostUuid(hosts.get(0).getUuid());
        }

        ShareBlockCryptoKvmBackend bkd = getHypervisorBackend();
        bkd.handle(msg, hostUuid, new ReturnValueCompletion<GetImageHashValueReply>(msg) {
            @Override
            public void success(GetImageHashValueReply returnValue) {
                bus.reply(msg, returnValue);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                // On failure a new reply carrying only the error code is built, so the sender
                // still gets an answer to its message.
                GetImageHashValueReply reply = new GetImageHashValueReply();
                reply.setError(errorCode);
                bus.reply(msg, reply);
            }
        });
    }

}
