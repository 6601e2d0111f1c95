// Stand-in for the platform's image service: answers GetImageEncryptedMsg with a SHA-256 of the image's url.
package org.fenlario.image;

import org.apache.commons.codec.digest.DigestUtils;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.AbstractService;
import org.fenlario.header.image.GetImageEncryptedMsg;
import org.fenlario.header.image.GetImageEncryptedReply;
import org.fenlario.header.image.ImageVO;
import org.fenlario.header.message.Message;
import org.springframework.beans.factory.annotation.Autowired;

public class ImageManagerImpl extends AbstractService {
    @Autowired
    private CloudBus bus;
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public void handleMessage(Message msg) {
        if (!(msg instanceof GetImageEncryptedMsg)) {
            bus.dealWithUnknownMessage(msg);
            return;
        }
        GetImageEncryptedMsg gmsg = (GetImageEncryptedMsg) msg;
        GetImageEncryptedReply reply = new GetImageEncryptedReply();
        ImageVO image = dbf.findByUuid(gmsg.getImageUuid(), ImageVO.class);
        if (image == null) {
            reply.setError(Platform.operr("image[uuid:%s] is not found", gmsg.getImageUuid()));
        } else {
            reply.setEncryptedResults(DigestUtils.sha256Hex(String.valueOf(image.getUrl())));
        }
        bus.reply(msg, reply);
    }

    @Override
    public String getId() {
        return bus.makeLocalServiceId("image");
    }
}
