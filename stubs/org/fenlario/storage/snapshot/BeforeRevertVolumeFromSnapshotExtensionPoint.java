// Stand-in for the snapshot module's hook called before a volume is reverted to a snapshot.
package org.fenlario.storage.snapshot;

import org.fenlario.header.core.Completion;
import org.fenlario.header.storage.snapshot.VolumeSnapshotInventory;

public interface BeforeRevertVolumeFromSnapshotExtensionPoint {
    void beforeRevertVolumeFromSnapshot(VolumeSnapshotInventory inventory, Completion completion);
}
