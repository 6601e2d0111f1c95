/*
 * Empty reply to a security machine status change message.
 */
package org.fenlario.crypto.securitymachine;

import org.fenlario.header.message.MessageReply;

public class ChangeSecurityMachineStatusReply extends MessageReply {
}
