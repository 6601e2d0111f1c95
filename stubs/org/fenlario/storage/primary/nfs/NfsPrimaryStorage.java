// Stand-in for the NFS module's primary-storage base.
package org.fenlario.storage.primary.nfs;

import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.storage.primary.PrimaryStorageBase;

public abstract class NfsPrimaryStorage extends PrimaryStorageBase {
    protected NfsPrimaryStorageFactory factory = new NfsPrimaryStorageFactory();

    public NfsPrimaryStorage(PrimaryStorageVO self) {
        super(self);
    }
}
