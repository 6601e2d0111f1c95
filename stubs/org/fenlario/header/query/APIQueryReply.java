// Stand-in for the platform's query reply (subclasses declare their own inventories field).
package org.fenlario.header.query;

import org.fenlario.header.message.MessageReply;

public class APIQueryReply extends MessageReply {
}
