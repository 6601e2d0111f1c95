// Stand-in for the backup module's path helper: a backup's chain is the folder its file lies in.
package org.fenlario.storage.backup;

public class VolumeBackupUtils {
    public static String getBackupChainName(String installPath) {
        String folder = installPath.substring(0, Math.max(installPath.lastIndexOf('/'), 0));
        return folder.substring(folder.lastIndexOf('/') + 1);
    }
}
