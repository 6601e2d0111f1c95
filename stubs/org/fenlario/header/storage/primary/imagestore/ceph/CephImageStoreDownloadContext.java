// Stand-in for the platform's context of an image-store download onto Ceph primary storage.
package org.fenlario.header.storage.primary.imagestore.ceph;

import org.fenlario.header.image.ImageBackupStorageRefVO;
import org.fenlario.header.image.ImageInventory;
import org.fenlario.storage.ceph.primary.CephPrimaryStorageInventory;

public class CephImageStoreDownloadContext {
    private final Param param = new Param();
    private CephPrimaryStorageInventory primaryStorage;
    private String backupStorageHostname;
    private final BackupStorage backupStorage = new BackupStorage();
    private int concurrency;

    public static class Param {
        private final ImageSpec image = new ImageSpec();
        private String installPath;

        public ImageSpec getImage() {
            return image;
        }

        public String getInstallPath() {
            return installPath;
        }

        public void setInstallPath(String installPath) {
            this.installPath = installPath;
        }
    }

    public static class ImageSpec {
        private ImageInventory inventory;
        private ImageBackupStorageRefVO selectedBackupStorage;

        public ImageInventory getInventory() {
            return inventory;
        }

        public void setInventory(ImageInventory inventory) {
            this.inventory = inventory;
        }

        public ImageBackupStorageRefVO getSelectedBackupStorage() {
            return selectedBackupStorage;
        }

        public void setSelectedBackupStorage(ImageBackupStorageRefVO selectedBackupStorage) {
            this.selectedBackupStorage = selectedBackupStorage;
        }
    }

    public static class BackupStorage {
        public String hostname;
    }

    public Param getParam() {
        return param;
    }

    public CephPrimaryStorageInventory getPrimaryStorage() {
        return primaryStorage;
    }

    public void setPrimaryStorage(CephPrimaryStorageInventory primaryStorage) {
        this.primaryStorage = primaryStorage;
    }

    public String getBackupStorageHostname() {
        return backupStorageHostname;
    }

    public void setBackupStorageHostname(String backupStorageHostname) {
        this.backupStorageHostname = backupStorageHostname;
    }

    public BackupStorage getBackupStorage() {
        return backupStorage;
    }

    public int getConcurrency() {
        return concurrency;
    }
}
