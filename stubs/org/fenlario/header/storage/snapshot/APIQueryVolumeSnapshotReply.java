// Stand-in for the platform's volume snapshot query reply.
package org.fenlario.header.storage.snapshot;

import java.util.List;
import org.fenlario.header.query.APIQueryReply;

public class APIQueryVolumeSnapshotReply extends APIQueryReply {
    private List<VolumeSnapshotInventory> inventories;

    public List<VolumeSnapshotInventory> getInventories() {
        return inventories;
    }

    public void setInventories(List<VolumeSnapshotInventory> inventories) {
        this.inventories = inventories;
    }
}
