// Stand-in for the shared-block module's primary-storage base.
package org.fenlario.storage.primary.sharedblock;

import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.storage.primary.PrimaryStorageBase;

public abstract class SharedBlockGroupPrimaryStorageBase extends PrimaryStorageBase {
    protected SharedBlockGroupPrimaryStorageFactory sharedBlockGroupFactory = new SharedBlockGroupPrimaryStorageFactory();

    public SharedBlockGroupPrimaryStorageBase(PrimaryStorageVO self) {
        super(self);
    }
}
