/*
 * Reply to a certificate delete request; it adds nothing to MessageReply.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.header.message.MessageReply;

public class DeleteCCSCertificateReply extends MessageReply {
}
