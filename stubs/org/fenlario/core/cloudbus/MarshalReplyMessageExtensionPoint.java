// Stand-in for the platform's extension that edits a reply or event before the bus hands it back.
package org.fenlario.core.cloudbus;

import java.util.List;

import org.fenlario.header.message.Message;
import org.fenlario.header.message.NeedReplyMessage;

public interface MarshalReplyMessageExtensionPoint {
    List<Class> getReplyMessageClassForMarshalExtensionPoint();

    void marshalReplyMessageBeforeSending(Message replyOrEvent, NeedReplyMessage msg);
}
