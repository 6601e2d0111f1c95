package org.fenlario.crypto.securitymachine;

import org.fenlario.header.message.MessageReply;

public class SecurityMachineDeletionReply extends MessageReply {
}
