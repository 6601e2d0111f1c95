// Stand-in for the local-storage module's primary-storage base.
package org.fenlario.storage.primary.local;

import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.storage.primary.PrimaryStorageBase;

public abstract class LocalStorageBase extends PrimaryStorageBase {
    public LocalStorageBase(PrimaryStorageVO self) {
        super(self);
    }
}
