package org.fenlario.crypto.securitymachine;

import org.fenlario.header.message.MessageReply;

/**
 * Adds nothing to MessageReply.
 */
public class SecurityMachineDeletionReply extends MessageReply {
}
