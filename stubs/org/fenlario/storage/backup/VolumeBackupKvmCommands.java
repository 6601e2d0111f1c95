// Stand-in for the backup module's KVM agent commands: converting backup files into a new chain with the volume's key.
package org.fenlario.storage.backup;

import java.util.List;
import java.util.Map;

import org.fenlario.header.log.NoLogging;
import org.fenlario.kvm.KVMAgentCommands;

public class VolumeBackupKvmCommands {
    public static final String CONVERT_VOLUME_BACKUP_PATH = "/volumebackup/encryption/convert";

    public static class ConvertVolumeBackupCmd {
        public String backupStorageUuid;
        public List<String> installPaths;
        public String targetChainName;
        public boolean targetEncrypted;
        @NoLogging
        public String encryptedDek;
    }

    public static class ConvertVolumeBackupResponse extends KVMAgentCommands.AgentResponse {
        private Map<String, String> installPaths;

        public Map<String, String> getInstallPaths() {
            return installPaths;
        }
    }
}
