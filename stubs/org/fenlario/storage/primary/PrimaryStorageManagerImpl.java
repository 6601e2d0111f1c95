// Stand-in for the platform's primary-storage service: answers ResizeVolumeOnPrimaryStorageMsg by recording the new size, EncryptVolumeBitsOnPrimaryStorageMsg once the host opens the DEK.
package org.fenlario.storage.primary;

import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.AbstractService;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.storage.primary.EncryptVolumeBitsOnPrimaryStorageMsg;
import org.fenlario.header.storage.primary.ResizeVolumeOnPrimaryStorageMsg;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.storage.encrypt.VolumeEncryptedSecretHelper;
import org.springframework.beans.factory.annotation.Autowired;

public class PrimaryStorageManagerImpl extends AbstractService {
    @Autowired
    private CloudBus bus;
    @Autowired
    private DatabaseFacade dbf;
    @Autowired
    private VolumeEncryptedSecretHelper volumeEncryptedSecretHelper;

    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof EncryptVolumeBitsOnPrimaryStorageMsg) {
            // the host opens the sealed DEK before it encrypts the bits in place
            EncryptVolumeBitsOnPrimaryStorageMsg emsg = (EncryptVolumeBitsOnPrimaryStorageMsg) msg;
            MessageReply reply = new MessageReply();
            try {
                volumeEncryptedSecretHelper.openOnHost(emsg.getHostUuid(), emsg.getEncryptedDek());
            } catch (OperationFailureException e) {
                reply.setError(e.getErrorCode());
            }
            bus.reply(msg, reply);
            return;
        }
        if (!(msg instanceof ResizeVolumeOnPrimaryStorageMsg)) {
            bus.dealWithUnknownMessage(msg);
            return;
        }
        ResizeVolumeOnPrimaryStorageMsg rmsg = (ResizeVolumeOnPrimaryStorageMsg) msg;
        MessageReply reply = new MessageReply();
        VolumeVO vol = dbf.findByUuid(rmsg.getVolume().getUuid(), VolumeVO.class);
        if (vol == null || !rmsg.getPrimaryStorageUuid().equals(vol.getPrimaryStorageUuid())) {
            reply.setError(Platform.operr("volume[uuid:%s] is not on primary storage[uuid:%s]", rmsg.getVolume().getUuid(), rmsg.getPrimaryStorageUuid()));
        } else {
            vol.setSize(rmsg.getSize());
            dbf.update(vol);
        }
        bus.reply(msg, reply);
    }

    @Override
    public String getId() {
        return bus.makeLocalServiceId("storage.primary");
    }
}
