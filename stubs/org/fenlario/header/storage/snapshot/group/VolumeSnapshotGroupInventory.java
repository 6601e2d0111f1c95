// Stand-in for the platform's snapshot-group inventory.
package org.fenlario.header.storage.snapshot.group;

import java.util.ArrayList;
import java.util.List;

public class VolumeSnapshotGroupInventory {
    private List<VolumeSnapshotGroupRefInventory> volumeSnapshotRefs = new ArrayList<>();

    public List<VolumeSnapshotGroupRefInventory> getVolumeSnapshotRefs() {
        return volumeSnapshotRefs;
    }

    public void setVolumeSnapshotRefs(List<VolumeSnapshotGroupRefInventory> volumeSnapshotRefs) {
        this.volumeSnapshotRefs = volumeSnapshotRefs;
    }
}
