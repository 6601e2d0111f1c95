/*
 * Answers image-hash requests for a shared-mount-point primary storage. When the request names no
 * host, it picks one, then hands the work to a new KVM backend. It replies on the bus with either
 * the backend's reply or a new reply carrying the error. Any other message type is passed to the
 * bus as unknown.
 */
package org.fenlario.crypto.datacrypto.smp;

import org.fenlario.core.Platform;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.message.Message;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.storage.primary.smp.SMPPrimaryStorageBase;

public class SMPCryptoBase extends SMPPrimaryStorageBase {
    public SMPCryptoBase(PrimaryStorageVO self) {
        super(self);
    }

    private SMPCryptoKvmBackend getHypervisorBackend() {
        return new SMPCryptoKvmBackend(self);
    }

    @Override
    public void handleMessage(final Message msg) {
        if (msg instanceof GetImageHashValueMsg) {
            handle((GetImageHashValueMsg) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }


    private void handle(GetImageHashValueMsg msg) {
        // A caller may leave the host unset; the chosen host is written back into the message
        // because the backend call below reads it from there.
        if (msg.getHostUuid() == null) {
            String hostUuid = getAvailableHostUuidForOperation();
            if (hostUuid == null) {
                // This throws instead of replying, so this method sends no reply when no host is
                // available.
                throw new OperationFailureException(Platform.operr(
                        "the shared mount point primary storage[uuid:%s, name:%s] cannot find any available host in attached clusters",
                        self.getUuid(), self.getName()));
            } else {
                msg.setHostUuid(hostUuid);
            }
        }

        SMPCryptoKvmBackend bkd = getHypervisorBackend();
        bkd.handle(msg, msg.getHostUuid(), new ReturnValueCompletion<GetImageHashValueReply>(msg) {
            @Override
            public void success(GetImageHashValueReply reply) {
                bus.reply(msg, reply);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                GetImageHashValueReply reply = new GetImageHashValueReply();
                reply.setError(errorCode);
                bus.reply(msg, reply);
            }
        });
    }
}
