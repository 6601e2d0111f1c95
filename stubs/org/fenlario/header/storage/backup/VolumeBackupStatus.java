// Stand-in for the platform's volume backup status.
package org.fenlario.header.storage.backup;

public enum VolumeBackupStatus {
    Creating,
    Ready,
    Deleted
}
