// Stand-in for the platform's VM query reply.
package org.fenlario.header.vm;

import java.util.List;
import org.fenlario.header.query.APIQueryReply;

public class APIQueryVmInstanceReply extends APIQueryReply {
    private List<VmInstanceInventory> inventories;

    public List<VmInstanceInventory> getInventories() {
        return inventories;
    }

    public void setInventories(List<VmInstanceInventory> inventories) {
        this.inventories = inventories;
    }
}
