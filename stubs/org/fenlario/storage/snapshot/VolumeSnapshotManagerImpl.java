// Stand-in for the platform's snapshot service: answers GetVolumeSnapshotEncryptedMsg with a SHA-256 of the install path.
package org.fenlario.storage.snapshot;

import org.apache.commons.codec.digest.DigestUtils;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.header.AbstractService;
import org.fenlario.header.message.Message;
import org.fenlario.header.storage.snapshot.GetVolumeSnapshotEncryptedMsg;
import org.fenlario.header.storage.snapshot.GetVolumeSnapshotEncryptedReply;
import org.springframework.beans.factory.annotation.Autowired;

public class VolumeSnapshotManagerImpl extends AbstractService {
    @Autowired
    private CloudBus bus;

    @Override
    public void handleMessage(Message msg) {
        if (!(msg instanceof GetVolumeSnapshotEncryptedMsg)) {
            bus.dealWithUnknownMessage(msg);
            return;
        }
        GetVolumeSnapshotEncryptedReply reply = new GetVolumeSnapshotEncryptedReply();
        reply.setEncryptedResult(DigestUtils.sha256Hex(String.valueOf(((GetVolumeSnapshotEncryptedMsg) msg).getPrimaryStorageInstallPath())));
        bus.reply(msg, reply);
    }

    @Override
    public String getId() {
        return bus.makeLocalServiceId("snapshot.volume");
    }
}
