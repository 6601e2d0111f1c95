// Stand-in for the platform's contract that records a finished backup encryption conversion in the database.
package org.fenlario.header.volume;

public interface VolumeBackupEncryptionConversionCommitter {
    boolean isAvailable();

    void commitVolumeBackupEncryptionConversion(VolumeBackupEncryptionConversionResult result);
}
