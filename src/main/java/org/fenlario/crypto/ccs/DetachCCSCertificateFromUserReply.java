/*
 * Reply to a detach request; it carries no fields of its own.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.header.message.MessageReply;

public class DetachCCSCertificateFromUserReply extends MessageReply {
}
