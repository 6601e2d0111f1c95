// Stand-in for the Ceph module's primary-storage inventory.
package org.fenlario.storage.ceph.primary;

import org.fenlario.header.storage.primary.PrimaryStorageInventory;

public class CephPrimaryStorageInventory extends PrimaryStorageInventory {
    public static CephPrimaryStorageInventory valueOf(CephPrimaryStorageVO vo) {
        CephPrimaryStorageInventory inv = new CephPrimaryStorageInventory();
        inv.copy(vo);
        return inv;
    }
}
