// Stand-in for the NFS module's KVM agent commands.
package org.fenlario.storage.primary.nfs;

public class NfsPrimaryStorageKVMBackendCommands {
    public static class GetQcow2HashValueCmd {
        private String installPath;
        private String hostUuid;
        private String uuid;

        public String getInstallPath() {
            return installPath;
        }

        public void setInstallPath(String installPath) {
            this.installPath = installPath;
        }

        public void setHostUuid(String hostUuid) {
            this.hostUuid = hostUuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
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
}
