// Stand-in for the Ceph module's primary-storage base.
package org.fenlario.storage.ceph.primary;

import org.fenlario.header.log.NoLogging;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.kvm.KVMAgentCommands;
import org.fenlario.storage.primary.PrimaryStorageBase;

public abstract class CephPrimaryStorageBase extends PrimaryStorageBase {
    public CephPrimaryStorageBase(PrimaryStorageVO self) {
        super(self);
    }

    public static class KVMHostImageStoreEncryptedDownloadCmd {
        public String psUuid;
        public String hostname;
        public String backupStorageInstallPath;
        public String primaryStorageInstallPath;
        public int concurrency;
        public String keyProviderUuid;
        public Integer keyVersion;
        public String cipher;
        public boolean sourceEncrypted;
        @NoLogging
        public String encryptedDek;
    }

    public static class KVMHostLuksRsp extends KVMAgentCommands.AgentResponse {
    }
}
