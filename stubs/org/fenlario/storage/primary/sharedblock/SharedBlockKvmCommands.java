// Stand-in for the shared-block module's KVM agent commands.
package org.fenlario.storage.primary.sharedblock;

public class SharedBlockKvmCommands {
    public static class GetQcow2HashValueCmd {
        private String installPath;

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
}
