// Stand-in for the platform's cloud bus, with the members the module calls.
package org.fenlario.core.cloudbus;

import org.fenlario.header.message.APIEvent;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.message.NeedReplyMessage;

public interface CloudBus {
    void send(NeedReplyMessage msg, CloudBusCallBack callback);

    MessageReply call(NeedReplyMessage msg);

    void reply(Message request, MessageReply reply);

    void publish(APIEvent evt);

    void dealWithUnknownMessage(Message msg);

    void replyErrorByMessageType(Message msg, String errorDetails);

    String makeLocalServiceId(String serviceId);

    void makeLocalServiceId(Message msg, String serviceId);

    void makeTargetServiceIdByResourceUuid(Message msg, String serviceId, String resourceUuid);

    void makeServiceIdByManagementNodeId(Message msg, String serviceId, String managementNodeId);
}
