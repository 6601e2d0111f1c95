// Stand-in for the platform's request for an image's integrity data (answered by the image service).
package org.fenlario.header.image;

import org.fenlario.header.message.NeedReplyMessage;

public class GetImageEncryptedMsg extends NeedReplyMessage {
    private String imageUuid;

    public String getImageUuid() {
        return imageUuid;
    }

    public void setImageUuid(String imageUuid) {
        this.imageUuid = imageUuid;
    }
}
