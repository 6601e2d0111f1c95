// Stand-in for the platform's message that expects a reply.
package org.fenlario.header.message;

import java.util.ArrayList;
import java.util.List;

public class NeedReplyMessage extends Message {
    protected List<String> systemTags = new ArrayList<>();

    public List<String> getSystemTags() {
        return systemTags;
    }

    public void setSystemTags(List<String> systemTags) {
        this.systemTags = systemTags;
    }
}
