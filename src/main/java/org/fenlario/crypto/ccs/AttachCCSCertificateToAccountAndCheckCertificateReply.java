/*
 * Adds nothing, so it carries exactly the inventory field of AttachCCSCertificateToAccountReply.
 */
package org.fenlario.crypto.ccs;

public class AttachCCSCertificateToAccountAndCheckCertificateReply extends AttachCCSCertificateToAccountReply {
}
