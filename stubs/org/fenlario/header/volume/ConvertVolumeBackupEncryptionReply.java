// Stand-in for the platform's reply to a backup encryption conversion.
package org.fenlario.header.volume;

import org.fenlario.header.message.MessageReply;

public class ConvertVolumeBackupEncryptionReply extends MessageReply {
}
