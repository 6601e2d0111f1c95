// Stand-in for the platform's snapshot tree inventory.
package org.fenlario.header.storage.snapshot;

public class VolumeSnapshotTreeInventory {
    private VolumeSnapshotTree.SnapshotLeafInventory tree;

    public VolumeSnapshotTree.SnapshotLeafInventory getTree() {
        return tree;
    }
}
