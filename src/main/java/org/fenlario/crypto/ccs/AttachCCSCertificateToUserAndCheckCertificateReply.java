/*
 * Reply to the checking attach message; it adds nothing to its parent.
 */
package org.fenlario.crypto.ccs;

public class AttachCCSCertificateToUserAndCheckCertificateReply extends AttachCCSCertificateToUserReply {

}
