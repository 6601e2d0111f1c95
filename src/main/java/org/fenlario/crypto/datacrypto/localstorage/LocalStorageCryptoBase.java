/*
 * Handles crypto messages for one local primary storage. handleMessage passes API messages to the
 * bus as unknown. Of the local messages, only GetImageHashValueMsg is served. For that message,
 * the image cache row is loaded, and its install URL is split into a host UUID and a path, which
 * are written onto the message. The KVM backend then works out the hash, and its completion always
 * answers the sender on the bus, with either the result or the error.
 */
package org.fenlario.crypto.datacrypto.localstorage;

import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Configurable;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.storage.primary.ImageCacheVO;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.storage.primary.local.LocalStorageBase;
import org.fenlario.storage.primary.local.LocalStorageUtils;

/**
 * With preConstruction, Spring injects fields such as bus and dbf into instances made with new
 * before the constructor body runs.
 */
@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public class LocalStorageCryptoBase extends LocalStorageBase {
    public LocalStorageCryptoBase(PrimaryStorageVO self) {
        super(self);
    }

    /**
     * hostUuid is ignored, so a KVM backend bound to this storage's record is returned for every
     * host.
     */
    private LocalStorageCryptoHypervisorBackend getHypervisorBackend(String hostUuid) {
        return new LocalStorageCryptoKvmBackend(self);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof APIMessage) {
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

    private void handle(final GetImageHashValueMsg msg) {
        // The resource UUID must hold a decimal number, such as "42" for cache row 42. Otherwise
        // Long.parseLong throws NumberFormatException.
        final ImageCacheVO cacheVO = dbf.findById(Long.parseLong(msg.getResourceUuid()), ImageCacheVO.class);
        LocalStorageUtils.InstallPath path = new LocalStorageUtils.InstallPath();
        path.fullPath = cacheVO.getInstallUrl();
        // disassemble is called once for the path and again for the host, and each call parses
        // fullPath.
        msg.setInstallPath(path.disassemble().installPath);
        msg.setHostUuid(path.disassemble().hostUuid);
        LocalStorageCryptoHypervisorBackend bkd = getHypervisorBackend(msg.getHostUuid());
        bkd.handle(msg,
                msg.getHostUuid(),
                new ReturnValueCompletion<GetImageHashValueReply>(msg) {
                    @Override
                    public void success(GetImageHashValueReply reply) {
                        bus.reply(msg, reply);
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                        // A failed lookup still gets a reply, which carries only the error code.
                        GetImageHashValueReply reply = new GetImageHashValueReply();
                        reply.setError(errorCode);
                        bus.reply(msg, reply);
                    }
                });
    }
}
