// Stand-in for the platform's hooks called after snapshots and snapshot groups are created.
package org.fenlario.header.storage.snapshot;

import org.fenlario.header.core.Completion;
import org.fenlario.header.storage.snapshot.group.VolumeSnapshotGroupInventory;

public interface VolumeSnapshotCreationExtensionPoint {
    void afterVolumeLiveSnapshotGroupCreatedOnBackend(CreateVolumesSnapshotOverlayInnerMsg msg, TakeVolumesSnapshotOnKvmReply treply, Completion completion);

    void afterVolumeLiveSnapshotGroupCreationFailsOnBackend(CreateVolumesSnapshotOverlayInnerMsg msg, TakeVolumesSnapshotOnKvmReply treply);

    void afterVolumeSnapshotGroupCreated(VolumeSnapshotGroupInventory snapshotGroup, ConsistentType consistentType, Completion completion);

    void afterVolumeSnapshotCreated(VolumeSnapshotInventory snapshot, Completion completion);
}
