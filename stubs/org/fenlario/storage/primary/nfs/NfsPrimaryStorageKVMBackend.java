// Stand-in for the NFS module's KVM backend: agent calls go to the KVM agent stand-in.
package org.fenlario.storage.primary.nfs;

import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.storage.primary.PrimaryStorageInventory;
import org.fenlario.kvm.KVMAgent;

public class NfsPrimaryStorageKVMBackend {
    protected <T> void asyncHttpCall(String path, String hostUuid, Object cmd, Class<T> rspClass,
                                     PrimaryStorageInventory inventory, ReturnValueCompletion<T> completion) {
        KVMAgent.httpCall(path, hostUuid, cmd, rspClass, completion);
    }
}
