// Stand-in for the shared-block module's factory host lookup: every host counts as connected to the storage.
package org.fenlario.storage.primary.sharedblock;

import java.util.List;
import java.util.stream.Collectors;

import org.fenlario.core.db.Q;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.host.HostVO;

public class SharedBlockGroupPrimaryStorageFactory {
    public List<HostInventory> getConnectedHostsForOperation(String primaryStorageUuid) {
        return Q.New(HostVO.class).list().stream().map(HostInventory::valueOf).collect(Collectors.toList());
    }
}
