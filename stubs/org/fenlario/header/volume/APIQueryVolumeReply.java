// Stand-in for the platform's volume query reply.
package org.fenlario.header.volume;

import java.util.List;
import org.fenlario.header.query.APIQueryReply;

public class APIQueryVolumeReply extends APIQueryReply {
    private List<VolumeInventory> inventories;

    public List<VolumeInventory> getInventories() {
        return inventories;
    }
}
