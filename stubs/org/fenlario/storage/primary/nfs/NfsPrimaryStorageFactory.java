// Stand-in for the NFS module's factory host lookup: every host counts as connected to the storage.
package org.fenlario.storage.primary.nfs;

import java.util.List;
import java.util.stream.Collectors;

import org.fenlario.core.db.Q;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.storage.primary.PrimaryStorageInventory;

public class NfsPrimaryStorageFactory {
    public List<HostInventory> getConnectedHostForOperation(PrimaryStorageInventory inventory) {
        return Q.New(HostVO.class).list().stream().map(HostInventory::valueOf).collect(Collectors.toList());
    }
}
