// Stand-in for the shared-block module's KVM backend: agent calls go to the KVM agent stand-in.
package org.fenlario.storage.primary.sharedblock;

import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.kvm.KVMAgent;

public class SharedBlockKvmBackend {
    protected PrimaryStorageVO self;
    protected SharedBlockGroupPrimaryStorageFactory primaryStorageFactory = new SharedBlockGroupPrimaryStorageFactory();

    public SharedBlockKvmBackend(PrimaryStorageVO self) {
        this.self = self;
    }

    protected <T> void httpCall(String path, String hostUuid, Object cmd, Class<T> rspClass, ReturnValueCompletion<T> completion) {
        KVMAgent.httpCall(path, hostUuid, cmd, rspClass, completion);
    }
}
