// Stand-in for the platform's snapshot tree (its inventory form: leaves with children).
package org.fenlario.header.storage.snapshot;

import java.util.List;

public class VolumeSnapshotTree {
    public static class SnapshotLeafInventory {
        private VolumeSnapshotInventory inventory;
        private List<SnapshotLeafInventory> children;

        public VolumeSnapshotInventory getInventory() {
            return inventory;
        }

        public List<SnapshotLeafInventory> getChildren() {
            return children;
        }
    }
}
