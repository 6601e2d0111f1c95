/*
 * Empty reply to a security machine connect message.
 */
package org.fenlario.crypto.securitymachine;

import org.fenlario.header.message.MessageReply;

public class ConnectSecurityMachineReply extends MessageReply {
}
