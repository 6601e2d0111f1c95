// Stand-in for the platform's reply of a live snapshot group taken on KVM.
package org.fenlario.header.storage.snapshot;

import org.fenlario.header.message.MessageReply;

public class TakeVolumesSnapshotOnKvmReply extends MessageReply {
}
