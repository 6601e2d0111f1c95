// Stand-in for the platform's extension point around the KVM command that takes a VM backup.
package org.fenlario.header.storage.volume.backup;

public interface VmBackupKvmCommandExtensionPoint {
    void beforeTakeVmBackup(VmBackupKvmCommandExtensionContext context);

    void rollbackTakeVmBackup(VmBackupKvmCommandExtensionContext context);
}
