// Stand-in for the shared-mount-point module's primary-storage base.
package org.fenlario.storage.primary.smp;

import org.fenlario.core.db.Q;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.storage.primary.PrimaryStorageBase;

public abstract class SMPPrimaryStorageBase extends PrimaryStorageBase {
    public SMPPrimaryStorageBase(PrimaryStorageVO self) {
        super(self);
    }

    // every host counts as attached; null when there is none
    protected String getAvailableHostUuidForOperation() {
        return Q.New(HostVO.class).select(ResourceVO_.uuid).limit(1).findValue();
    }
}
