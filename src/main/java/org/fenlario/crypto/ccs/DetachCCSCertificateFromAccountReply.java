/*
 * Reply to a detach request; it adds nothing to MessageReply.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.header.message.MessageReply;

public class DetachCCSCertificateFromAccountReply extends MessageReply {
}
