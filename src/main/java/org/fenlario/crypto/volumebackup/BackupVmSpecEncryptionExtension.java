package org.fenlario.crypto.volumebackup;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.compute.vm.BuildVmSpecExtensionPoint;
import org.fenlario.header.vm.DiskAO;
import org.fenlario.header.vm.VmInstanceSpec;

public class BackupVmSpecEncryptionExtension implements BuildVmSpecExtensionPoint {
    @Autowired
    private BackupImageKeyManager temporaryImageKeyManager;

    /**
     * A null root disk is skipped inside ensureDiskTemporaryImageKey, so it needs no check here.
     */
    @Override
    public void afterBuildVmSpec(VmInstanceSpec spec) {
        // Disks built from volume backup templates get the encrypted flag and a temporary image key
        // when either the source backup or the target disk is encrypted.
        temporaryImageKeyManager.ensureDiskTemporaryImageKey(spec.getRootDisk());
        // Deprecated template disks get the same treatment as the root disk.
        for (DiskAO disk : spec.getTemplateDeprecatedDisksSpecs()) {
            temporaryImageKeyManager.ensureDiskTemporaryImageKey(disk);
        }
    }

}
