// Stand-in for the platform's volume backup query reply.
package org.fenlario.header.storage.volume.backup;

import java.util.List;
import org.fenlario.header.query.APIQueryReply;
import org.fenlario.header.storage.backup.VolumeBackupInventory;

public class APIQueryVolumeBackupReply extends APIQueryReply {
    private List<VolumeBackupInventory> inventories;

    public List<VolumeBackupInventory> getInventories() {
        return inventories;
    }
}
