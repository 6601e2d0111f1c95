// Stand-in for the platform's reply to AddIntegrityVerificationFileMsg.
package org.fenlario.header.core.encrypt;

import org.fenlario.header.message.MessageReply;

public class AddIntegrityVerificationFileReply extends MessageReply {
}
