/*
 * Reply type with no fields of its own; it only inherits from MessageReply.
 */
package org.fenlario.crypto.datacrypto.header;

import org.fenlario.header.message.MessageReply;

public class AddIntegrityResourceReply extends MessageReply {

}
