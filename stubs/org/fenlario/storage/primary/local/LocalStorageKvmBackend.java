// Stand-in for the local-storage module's KVM backend: agent calls go to the KVM agent stand-in.
package org.fenlario.storage.primary.local;

import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.kvm.KVMAgent;

public class LocalStorageKvmBackend {
    protected PrimaryStorageVO self;

    public LocalStorageKvmBackend(PrimaryStorageVO self) {
        this.self = self;
    }

    public static class GetQcow2HashValueCmd {
        private String hostUuid;
        private String installPath;

        public void setHostUuid(String hostUuid) {
            this.hostUuid = hostUuid;
        }

        public String getInstallPath() {
            return installPath;
        }

        public void setInstallPath(String installPath) {
            this.installPath = installPath;
        }
    }

    public static class GetQcow2HashValueRsp {
        private String hashValue;

        public String getHashValue() {
            return hashValue;
        }

        public void setHashValue(String hashValue) {
            this.hashValue = hashValue;
        }
    }

    protected <T> void httpCall(String path, String hostUuid, Object cmd, Class<T> rspClass, ReturnValueCompletion<T> completion) {
        KVMAgent.httpCall(path, hostUuid, cmd, rspClass, completion);
    }
}
