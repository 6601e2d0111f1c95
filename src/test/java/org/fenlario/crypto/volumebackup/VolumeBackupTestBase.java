/*
 * Shared fixtures for volume-backup tests. The application is booted once per test class through
 * ApiCaller, and the DatabaseFacade and volume key backend are kept in static fields that every
 * helper reads. The helpers persist hosts, volumes, backups and image refs under random UUIDs. For
 * encrypted volumes and backups they also wire up a key provider and resource keys. run() turns a
 * Completion callback into a blocking call.
 */
package org.fenlario.crypto.volumebackup;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeAll;
import org.fenlario.boot.ApiCaller;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.crypto.keyprovider.KeyProviderResourceKeyBackendVolume;
import org.fenlario.crypto.keyprovider.nkp.api.APICreateNkpEvent;
import org.fenlario.crypto.keyprovider.nkp.api.APICreateNkpMsg;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.image.ImageBackupStorageRefVO;
import org.fenlario.header.keyprovider.EncryptedResourceKeyManager;
import org.fenlario.header.storage.backup.VolumeBackupStatus;
import org.fenlario.header.storage.backup.VolumeBackupStorageRefVO;
import org.fenlario.header.storage.backup.VolumeBackupVO;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.kvm.KVMHostVO;

abstract class VolumeBackupTestBase {
    static DatabaseFacade dbf;
    static KeyProviderResourceKeyBackendVolume backend;

    @BeforeAll
    static void boot() {
        ApiCaller.boot();
        dbf = ApiCaller.bean(DatabaseFacade.class);
        backend = ApiCaller.bean(KeyProviderResourceKeyBackendVolume.class);
    }

    static String host() {
        KVMHostVO host = new KVMHostVO();
        host.setUuid(Platform.getUuid());
        dbf.persist(host);
        return host.getUuid();
    }

    static VolumeVO volume(boolean encrypted) {
        VolumeVO volume = new VolumeVO();
        volume.setUuid(Platform.getUuid());
        volume.setEncrypted(encrypted);
        volume.setPrimaryStorageUuid(Platform.getUuid());
        dbf.persist(volume);
        if (encrypted) {
            APICreateNkpMsg msg = new APICreateNkpMsg();
            msg.setName("nkp-" + volume.getUuid());
            // Creates a key provider through the API, named after the volume, and attaches it. A
            // reply that is not an APICreateNkpEvent throws ClassCastException.
            backend.attachKeyProviderToVolume(volume.getUuid(), ((APICreateNkpEvent) ApiCaller.call(msg)).getInventory().getUuid());
        }
        return volume;
    }

    /**
     * Gets the existing key for the resource type and UUID, or creates one, and returns its DEK in
     * Base64.
     */
    static String dekOf(String resourceType, String uuid) {
        EncryptedResourceKeyManager.GetOrCreateResourceKeyContext ctx = new EncryptedResourceKeyManager.GetOrCreateResourceKeyContext();
        ctx.setResourceType(resourceType);
        ctx.setResourceUuid(uuid);
        return ApiCaller.bean(EncryptedResourceKeyManager.class).getOrCreateKeySync(ctx).getDekBase64();
    }

    static VolumeBackupVO backup(String volumeUuid, boolean encrypted, String bs, String path, VolumeBackupStatus refStatus) {
        VolumeBackupVO backup = new VolumeBackupVO();
        backup.setUuid(Platform.getUuid());
        backup.setVolumeUuid(volumeUuid);
        // The backup itself is always Ready; only the storage ref's status comes from the caller.
        backup.setStatus(VolumeBackupStatus.Ready);
        backup.setEncrypted(encrypted);
        dbf.persist(backup);
        VolumeBackupStorageRefVO ref = new VolumeBackupStorageRefVO();
        ref.setVolumeBackupUuid(backup.getUuid());
        ref.setBackupStorageUuid(bs);
        ref.setInstallPath(path);
        ref.setStatus(refStatus);
        dbf.persist(ref);
        if (encrypted) {
            // Called only for its get-or-create effect, so the volume's key exists before its key
            // ref is copied to the backup. The returned DEK is discarded.
            dekOf("VolumeVO", volumeUuid);
            backend.copyVolumeKeyRefToBackup(volumeUuid, backup.getUuid());
        }
        // Reloads the backup from the database rather than returning the local object.
        return dbf.findByUuid(backup.getUuid(), VolumeBackupVO.class);
    }

    static void imageRef(String imageUuid, String bs, String path) {
        ImageBackupStorageRefVO ref = new ImageBackupStorageRefVO();
        ref.setImageUuid(imageUuid);
        ref.setBackupStorageUuid(bs);
        ref.setInstallPath(path);
        dbf.persist(ref);
    }

    /**
     * The body must call success or fail on the given Completion. Success yields null and fail
     * yields its ErrorCode. Only the first call counts, because later complete calls on the future
     * are ignored.
     */
    static ErrorCode run(Consumer<Completion> body) throws Exception {
        CompletableFuture<ErrorCode> done = new CompletableFuture<>();
        body.accept(new Completion(null) {
            @Override
            public void success() {
                done.complete(null);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                done.complete(errorCode);
            }
        });
        // If the body never completes within 60 seconds, get throws TimeoutException and fails the
        // test.
        return done.get(60, TimeUnit.SECONDS);
    }
}
