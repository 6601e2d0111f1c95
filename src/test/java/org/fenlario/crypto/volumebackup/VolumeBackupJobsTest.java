/*
 * Exercises the crypto module's volume backup hooks directly. ext picks a registered
 * implementation from the plugin registry, send routes internal messages to the "crypto" service
 * over the cloud bus, and each test builds by hand the context a hook receives. The paths covered
 * are VM backup key copy and rollback, the deletion cascade, image expunge, VM specs built from a
 * backup template, downloads to image store, Ceph and zbs primary storage, and the refresh,
 * validate, convert and placeholder-cleanup messages of conversion. Rows come from the base class
 * helpers, and key state is read back through its backend object.
 */
package org.fenlario.crypto.volumebackup;

import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.fenlario.boot.ApiCaller;
import org.fenlario.compute.vm.BuildVmSpecExtensionPoint;
import org.fenlario.core.Platform;
import org.fenlario.core.cascade.CascadeFacade;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.header.image.ExpungeImageExtensionPoint;
import org.fenlario.header.image.ImageBackupStorageRefVO;
import org.fenlario.header.image.ImageBackupStorageRefVO_;
import org.fenlario.header.image.ImageInventory;
import org.fenlario.header.image.ImageVO;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.header.storage.addon.primary.DownloadExternalPrimaryStorageEncryptedImageMsg;
import org.fenlario.header.storage.addon.primary.PrepareExternalPrimaryStorageEncryptedImageDownloadMsg;
import org.fenlario.header.storage.backup.VolumeBackupStatus;
import org.fenlario.header.storage.backup.VolumeBackupStorageRefVO;
import org.fenlario.header.storage.backup.VolumeBackupStorageRefVO_;
import org.fenlario.header.storage.backup.VolumeBackupVO;
import org.fenlario.header.storage.backup.VolumeBackupVO_;
import org.fenlario.header.storage.primary.imagestore.ImageStoreDownloadContext;
import org.fenlario.header.storage.primary.imagestore.ImageStoreDownloadExtension;
import org.fenlario.header.storage.primary.imagestore.ceph.CephImageStoreDownloadContext;
import org.fenlario.header.storage.volume.backup.VmBackupKvmCommandExtensionContext;
import org.fenlario.header.storage.volume.backup.VmBackupKvmCommandExtensionPoint;
import org.fenlario.header.storage.volume.backup.VolumeBackupDeletionStruct;
import org.fenlario.header.vm.DiskAO;
import org.fenlario.header.vm.VmInstanceSpec;
import org.fenlario.header.volume.ConvertVolumeBackupEncryptionMsg;
import org.fenlario.header.volume.DeleteVolumeBackupConversionPlaceholdersMsg;
import org.fenlario.header.volume.RefreshVolumeBackupMetadataMsg;
import org.fenlario.header.volume.ValidateVolumeBackupEncryptionConversionMsg;
import org.fenlario.header.volume.VolumeInventory;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.storage.backup.imagestore.ImageStoreBackupStorageManager;
import org.fenlario.storage.ceph.primary.CephPrimaryStorageInventory;
import org.fenlario.storage.ceph.primary.CephPrimaryStorageVO;
import org.fenlario.storage.encrypt.VolumeEncryptedSecretHelper;

import static org.junit.jupiter.api.Assertions.*;

class VolumeBackupJobsTest extends VolumeBackupTestBase {
    /**
     * Returns the first registered extension of the point that is an instance of impl. get()
     * throws NoSuchElementException when none is registered, which fails the test at once.
     */
    static <T> T ext(Class<T> point, Class<? extends T> impl) {
        return ApiCaller.bean(PluginRegistry.class).getExtensionList(point).stream().filter(impl::isInstance).findFirst().get();
    }

    static MessageReply send(NeedReplyMessage msg) {
        CloudBus bus = ApiCaller.bean(CloudBus.class);
        // The message is addressed to the "crypto" service on this node, and call blocks until the
        // reply arrives.
        bus.makeLocalServiceId(msg, "crypto");
        return bus.call(msg);
    }

    static ImageInventory image(String uuid) {
        // The VO is never persisted; only its UUID is set before it is wrapped.
        ImageVO vo = new ImageVO();
        vo.setUuid(uuid);
        return ImageInventory.valueOf(vo);
    }

    @Test
    void vmBackupCopiesVolumeKeyAndSendsSealedSpecs() {
        String host = host();
        VolumeVO encrypted = volume(true);
        VolumeVO plain = volume(false);
        // Two volumes at devices 0 and 1, one encrypted and one plain, each with a Ready backup
        // row that starts unencrypted.
        VmBackupKvmCommandExtensionContext ctx = new VmBackupKvmCommandExtensionContext();
        ctx.setHostUuid(host);
        ctx.getVolumes().addAll(Arrays.asList(encrypted, plain));
        ctx.getDeviceIds().put(encrypted.getUuid(), 0);
        ctx.getDeviceIds().put(plain.getUuid(), 1);
        VolumeBackupVO b1 = backup(encrypted.getUuid(), false, "bs", "/b/c/" + Platform.getUuid(), VolumeBackupStatus.Ready);
        VolumeBackupVO b2 = backup(plain.getUuid(), false, "bs", "/b/c/" + Platform.getUuid(), VolumeBackupStatus.Ready);
        ctx.getVolumeBackups().put(encrypted.getUuid(), b1);
        ctx.getVolumeBackups().put(plain.getUuid(), b2);

        VmBackupKvmCommandExtensionPoint ext = ext(VmBackupKvmCommandExtensionPoint.class, VolumeBackupEncryptionKvmCommandExtension.class);
        ext.beforeTakeVmBackup(ctx);
        // Because an encrypted volume is present, the hook must require a file target and register
        // its spec addon under "VolumeBackupEncryption"; only the first spec is read.
        assertTrue(ctx.isFileTargetRequired());
        VolumeBackupEncryptionKvmCommandExtension.BackupEncryptionSpec spec = ((VolumeBackupEncryptionKvmCommandExtension.BackupEncryptionSpecAddon)
                ctx.getAddons().get("VolumeBackupEncryption")).getSpecs().get(0);
        // A fresh volume key is at version 1. The DEK in the spec is sealed for the host, so
        // opening it there and Base64-encoding it must give the volume's DEK as dekOf returns it.
        assertEquals(1, spec.getKeyVersion());
        assertEquals(dekOf("VolumeVO", encrypted.getUuid()), Base64.getEncoder().encodeToString(
                ApiCaller.bean(VolumeEncryptedSecretHelper.class).openOnHost(host, spec.getEncryptedDek())));
        // The hook marks b1 encrypted and gives it a key ref, while b2 of the plain volume gets
        // none.
        assertTrue(dbf.findByUuid(b1.getUuid(), VolumeBackupVO.class).isEncrypted());
        assertTrue(backend.hasBackupKeyRef(b1.getUuid()));
        assertFalse(backend.hasBackupKeyRef(b2.getUuid()));

        // Rollback must remove the key ref added before.
        ext.rollbackTakeVmBackup(ctx);
        assertFalse(backend.hasBackupKeyRef(b1.getUuid()));
    }

    @Test
    void backupDeletionCascadeDetachesBackupKey() throws Exception {
        VolumeBackupVO backup = backup(volume(true).getUuid(), true, "bs", "/b/c/1", VolumeBackupStatus.Ready);
        VolumeBackupDeletionStruct struct = new VolumeBackupDeletionStruct();
        struct.setVolumeBackupUuid(backup.getUuid());
        // The deletion cascade on VolumeBackupVO must complete without error and leave the backup
        // without a key ref.
        assertNull(run(c -> ApiCaller.bean(CascadeFacade.class).asyncCascade("deletion.delete", "VolumeBackupVO",
                Collections.singletonList(struct), c)));
        assertFalse(backend.hasBackupKeyRef(backup.getUuid()));
    }

    @Test
    void imageKeyIsDetachedOnlyWhenTheLastCopyIsExpunged() {
        VolumeBackupVO backup = backup(volume(true).getUuid(), true, "bs", "/b/c/2", VolumeBackupStatus.Ready);
        String image = Platform.getUuid();
        // The image gets its key from the backup and keeps a ref on bs-2. Expunging from bs must
        // leave the key attached, because a copy is left.
        backend.copyBackupKeyRefToTemporarySnapshotImage(backup.getUuid(), image);
        imageRef(image, "bs-2", "/b/c/2");
        ExpungeImageExtensionPoint ext = ext(ExpungeImageExtensionPoint.class, BackupImageKeyCleanupExtension.class);
        ext.afterExpungeImage(image(image), "bs");
        assertTrue(backend.checkTemporarySnapshotImageKeyProviderAttached(image));
        SQL.New(ImageBackupStorageRefVO.class).eq(ImageBackupStorageRefVO_.imageUuid, image).delete();
        // Once every image ref row is gone, expunging from bs-2 removes the last copy and must
        // detach the key.
        ext.afterExpungeImage(image(image), "bs-2");
        assertFalse(backend.checkTemporarySnapshotImageKeyProviderAttached(image));
    }

    @Test
    void vmSpecFromEncryptedBackupMarksDiskAndCopiesKey() {
        String path = "/b/c/" + Platform.getUuid();
        VolumeBackupVO backup = backup(volume(true).getUuid(), true, "bs", path, VolumeBackupStatus.Ready);
        String image = Platform.getUuid();
        imageRef(image, "bs", path);
        DiskAO disk = new DiskAO();
        // The root disk is a volume-backup template whose image ref points at the encrypted
        // backup's path. The hook must mark the disk encrypted and give the image the same DEK as
        // the backup.
        disk.setVolumeBackupTemplate(true);
        disk.setTemplateUuid(image);
        VmInstanceSpec spec = new VmInstanceSpec();
        spec.setRootDisk(disk);
        ext(BuildVmSpecExtensionPoint.class, BackupVmSpecEncryptionExtension.class).afterBuildVmSpec(spec);
        assertTrue(disk.getEncrypted());
        assertEquals(dekOf("VolumeBackupVO", backup.getUuid()), dekOf("ImageVO", image));
    }

    @Test
    void downloadOfPlainBackupIntoKeyedImageEncryptsOnPrimaryStorage() throws Exception {
        String path = "/b/c/" + Platform.getUuid();
        // The backup itself is plain, but the image gets a key through a chain of copies: the
        // keyed volume's key goes to the backup UUID "keyed-" plus image, then on to the image.
        backup(volume(false).getUuid(), false, "bs", path, VolumeBackupStatus.Ready);
        String image = Platform.getUuid();
        imageRef(image, "bs", path);
        VolumeVO keyed = volume(true);
        dekOf("VolumeVO", keyed.getUuid());
        backend.copyVolumeKeyRefToBackup(keyed.getUuid(), "keyed-" + image);
        backend.copyBackupKeyRefToTemporarySnapshotImage("keyed-" + image, image);
        ImageStoreDownloadContext ctx = new ImageStoreDownloadContext();
        ctx.setBackupStorageUuid("bs");
        ctx.setBackupStorageInstallPath(path);
        ctx.setHostUuid(host());
        ctx.setPrimaryStorageUuid(Platform.getUuid());
        ctx.setPrimaryStorageInstallPath("/ps/" + image);
        // With a host from host() the post-download step must succeed. The same context with a
        // random, unknown host UUID must fail.
        assertNull(run(c -> ext(ImageStoreDownloadExtension.class, BackupImageDownloadExtension.class).afterDownload(ctx, c)));
        ctx.setHostUuid(Platform.getUuid());
        assertNotNull(run(c -> ext(ImageStoreDownloadExtension.class, BackupImageDownloadExtension.class).afterDownload(ctx, c)));
    }

    @Test
    void cephDownloadOfEncryptedBackupCallsTheAgent() throws Exception {
        host();
        String path = "/b/c/" + Platform.getUuid();
        backup(volume(true).getUuid(), true, "bs", path, VolumeBackupStatus.Ready);
        String image = Platform.getUuid();
        ImageBackupStorageRefVO selected = new ImageBackupStorageRefVO();
        selected.setBackupStorageUuid("bs");
        selected.setInstallPath(path);
        CephPrimaryStorageVO ps = new CephPrimaryStorageVO();
        ps.setUuid(Platform.getUuid());
        CephImageStoreDownloadContext ctx = new CephImageStoreDownloadContext();
        ctx.getParam().getImage().setInventory(image(image));
        ctx.getParam().getImage().setSelectedBackupStorage(selected);
        ctx.getParam().setInstallPath("ceph://pool/" + image);
        ctx.setPrimaryStorage(CephPrimaryStorageInventory.valueOf(ps));
        ctx.setBackupStorageHostname("127.0.0.1");
        ImageStoreDownloadExtension ext = ext(ImageStoreDownloadExtension.class, BackupImageDownloadExtension.class);
        // The context names the storage and path of an encrypted backup, so the extension must
        // claim this Ceph download.
        assertTrue(ext.supports(ctx));
        assertNull(run(c -> ext.download(ctx, c)));
        // After the download the image must have its key provider attached.
        assertTrue(backend.checkTemporarySnapshotImageKeyProviderAttached(image));
    }

    @Test
    void zbsDownloadRunsThroughNbdExportAgentAndCleanup() {
        host();
        String path = "/b/c/" + Platform.getUuid();
        backup(volume(true).getUuid(), true, "bs", path, VolumeBackupStatus.Ready);
        String image = Platform.getUuid();
        imageRef(image, "bs", path);
        PrepareExternalPrimaryStorageEncryptedImageDownloadMsg prepare = new PrepareExternalPrimaryStorageEncryptedImageDownloadMsg();
        prepare.setPrimaryStorageType("ceph");
        prepare.setImageUuid(image);
        // The prepare step must refuse the ceph type and accept zbs for the same image.
        assertNotNull(send(prepare).getError());
        prepare.setPrimaryStorageType("zbs");
        assertNull(send(prepare).getError());

        DownloadExternalPrimaryStorageEncryptedImageMsg download = new DownloadExternalPrimaryStorageEncryptedImageMsg();
        download.setPrimaryStorageType("zbs");
        download.setImageUuid(image);
        download.setBackupStorageUuid("bs");
        download.setBackupStorageInstallPath(path);
        download.setPrimaryStorageUuid(Platform.getUuid());
        download.setPrimaryStorageInstallPath("cbd:pool/" + image);
        // Without a remote target URL the zbs download must fail; with an nbd URL pointing at the
        // image it must succeed.
        assertNotNull(send(download).getError());
        download.setRemoteTargetUrl("nbd://127.0.0.1/" + image);
        assertNull(send(download).getError());
    }

    @Test
    void conversionMessagesConvertCommitAndCleanUp() {
        host();
        VolumeVO volume = volume(true);
        // A unique chain directory holding two plain backups of one encrypted volume, with an
        // image referencing b1.
        String chain = "/bs/" + Platform.getUuid() + "/";
        VolumeBackupVO b1 = backup(volume.getUuid(), false, "bs", chain + "b1", VolumeBackupStatus.Ready);
        VolumeBackupVO b2 = backup(volume.getUuid(), false, "bs", chain + "b2", VolumeBackupStatus.Ready);
        String image = Platform.getUuid();
        imageRef(image, "bs", chain + "b1");

        RefreshVolumeBackupMetadataMsg refresh = new RefreshVolumeBackupMetadataMsg();
        refresh.setBackupUuids(Collections.singletonList(b1.getUuid()));
        // Refresh for b1, validate and convert to encrypted are sent in that order, and each must
        // answer without error.
        assertNull(send(refresh).getError());
        ValidateVolumeBackupEncryptionConversionMsg validate = new ValidateVolumeBackupEncryptionConversionMsg();
        validate.setVolume(VolumeInventory.valueOf(volume));
        validate.setTargetEncrypted(true);
        assertNull(send(validate).getError());
        ConvertVolumeBackupEncryptionMsg convert = new ConvertVolumeBackupEncryptionMsg();
        convert.setVolume(VolumeInventory.valueOf(volume));
        convert.setTargetEncrypted(true);
        assertNull(send(convert).getError());

        for (VolumeBackupVO b : Arrays.asList(b1, b2)) {
            // Each backup's ref must now lie outside the old chain directory, with the backup
            // marked encrypted and holding a key ref.
            String newPath = Q.New(VolumeBackupStorageRefVO.class).eq(VolumeBackupStorageRefVO_.volumeBackupUuid, b.getUuid())
                    .select(VolumeBackupStorageRefVO_.installPath).findValue();
            assertFalse(newPath.startsWith(chain));
            assertTrue(dbf.findByUuid(b.getUuid(), VolumeBackupVO.class).isEncrypted());
            assertTrue(backend.hasBackupKeyRef(b.getUuid()));
        }
        // No backup of the volume may be left in Creating status once conversion is done.
        assertFalse(Q.New(VolumeBackupVO.class).eq(VolumeBackupVO_.volumeUuid, volume.getUuid())
                .eq(VolumeBackupVO_.status, VolumeBackupStatus.Creating).isExists());
        ImageStoreBackupStorageManager bsm = ApiCaller.bean(ImageStoreBackupStorageManager.class);
        // The plain lookup must find no backup for the image, while the lookup with metadata
        // fallback must still resolve it to b1.
        assertNull(bsm.findVolumeBackupUuidByImageUuid(image));
        assertEquals(b1.getUuid(), bsm.findVolumeBackupUuidByImageUuidWithMetadataFallback(image));

        // A bare Creating row with no volume or refs; the cleanup message must delete it.
        VolumeBackupVO placeholder = new VolumeBackupVO();
        placeholder.setUuid(Platform.getUuid());
        placeholder.setStatus(VolumeBackupStatus.Creating);
        dbf.persist(placeholder);
        DeleteVolumeBackupConversionPlaceholdersMsg delete = new DeleteVolumeBackupConversionPlaceholdersMsg();
        delete.setPlaceholderBackupUuids(Collections.singletonList(placeholder.getUuid()));
        assertNull(send(delete).getError());
        assertNull(dbf.findByUuid(placeholder.getUuid(), VolumeBackupVO.class));
    }
}
