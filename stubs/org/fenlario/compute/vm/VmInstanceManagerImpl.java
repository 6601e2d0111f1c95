// Stand-in for the platform's VM service: runs the message of a ResizeVolumeVmOverlayMsg and relays its reply.
package org.fenlario.compute.vm;

import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.AbstractService;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.volume.ResizeVolumeVmOverlayMsg;
import org.springframework.beans.factory.annotation.Autowired;

public class VmInstanceManagerImpl extends AbstractService {
    @Autowired
    private CloudBus bus;

    @Override
    public void handleMessage(Message msg) {
        if (!(msg instanceof ResizeVolumeVmOverlayMsg)) {
            bus.dealWithUnknownMessage(msg);
            return;
        }
        bus.send(((ResizeVolumeVmOverlayMsg) msg).getMessage(), new CloudBusCallBack(msg) {
            @Override
            public void run(MessageReply reply) {
                bus.reply(msg, reply);
            }
        });
    }

    @Override
    public String getId() {
        return bus.makeLocalServiceId("vmInstance");
    }
}
