/*
 * Before a volume resize, sends an extra resize for an encrypted CBD volume on a running VM and
 * reports the outcome through the given completion. Every other case completes at once with
 * success: a null volume or struct, a VM that is not running, an unencrypted or non-CBD volume, or
 * a KVM capability that says the hypervisor cannot resize this protocol. The resize message is
 * routed to the primary storage service by its UUID. When the struct names a VM, that message is
 * wrapped in an overlay message routed to the VM instead. A failed reply fails the completion with
 * the reply's error.
 */
package org.fenlario.crypto.volume;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncSafe;
import org.fenlario.header.core.Completion;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.header.storage.primary.ResizeVolumeOnPrimaryStorageMsg;
import org.fenlario.header.volume.ResizeVolumeExtensionPoint;
import org.fenlario.header.volume.ResizeVolumeStruct;
import org.fenlario.header.volume.ResizeVolumeVmOverlayMsg;
import org.fenlario.header.volume.VolumeInventory;
import org.fenlario.header.volume.VolumeProtocol;
import org.fenlario.header.volume.VolumeProtocolCapability;
import org.fenlario.header.volume.VolumeType;
import org.fenlario.header.volume.VolumeVO;

public class ZbsEncryptedCbdResizeExtension implements ResizeVolumeExtensionPoint {
    @Autowired
    private CloudBus bus;

    @AsyncSafe
    @Override
    public void beforeResizeVolume(VolumeVO volume, long size, VolumeType type, ResizeVolumeStruct struct, Completion completion) {
        // Each early exit still calls completion.success(), because the caller waits on the
        // completion on every path.
        if (volume == null || struct == null || !struct.isVmRunning()) {
            completion.success();
            return;
        }

        if (!volume.isEncrypted()
                || !VolumeProtocol.CBD.toString().equals(volume.getProtocol())) {
            completion.success();
            return;
        }

        VolumeProtocolCapability cap =
                VolumeProtocolCapability.get(volume.getProtocol(), "KVM");
        // A missing capability entry does not skip the resize; only a capability that explicitly
        // reports no hypervisor resize support does.
        if (cap != null && !cap.isSupportResizeOnHypervisor()) {
            completion.success();
            return;
        }

        ResizeVolumeOnPrimaryStorageMsg primaryMsg = new ResizeVolumeOnPrimaryStorageMsg();
        primaryMsg.setVolume(VolumeInventory.valueOf(volume));
        primaryMsg.setSize(size);
        primaryMsg.setPrimaryStorageUuid(volume.getPrimaryStorageUuid());
        bus.makeTargetServiceIdByResourceUuid(primaryMsg, "storage.primary", volume.getPrimaryStorageUuid());

        // a running VM gets the resize through its overlay message
        Message message = primaryMsg;
        if (struct.getVmInstanceUuid() != null) {
            ResizeVolumeVmOverlayMsg omsg = new ResizeVolumeVmOverlayMsg();
            omsg.setVmInstanceUuid(struct.getVmInstanceUuid());
            omsg.setMessage(primaryMsg);
            bus.makeTargetServiceIdByResourceUuid(omsg, "vmInstance", struct.getVmInstanceUuid());
            message = omsg;
        }

        bus.send((NeedReplyMessage) message, new CloudBusCallBack(completion) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    completion.fail(reply.getError());
                } else {
                    completion.success();
                }
            }
        });
    }
}
