// Stand-in for the platform's inner message that takes a live snapshot group.
package org.fenlario.header.storage.snapshot;

import org.fenlario.header.message.NeedReplyMessage;

public class CreateVolumesSnapshotOverlayInnerMsg extends NeedReplyMessage {
}
