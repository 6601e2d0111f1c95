// Stand-in for the platform's snapshot tree query reply.
package org.fenlario.header.storage.snapshot;

import java.util.List;
import org.fenlario.header.query.APIQueryReply;

public class APIQueryVolumeSnapshotTreeReply extends APIQueryReply {
    private List<VolumeSnapshotTreeInventory> inventories;

    public List<VolumeSnapshotTreeInventory> getInventories() {
        return inventories;
    }
}
