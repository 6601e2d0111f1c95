/*
 * Empty reply to a root key sync message, carrying only base reply fields.
 */
package org.fenlario.crypto.keyprovider;

import org.fenlario.header.message.MessageReply;

public class SyncNkpRootKeyReply extends MessageReply {
}
