package org.fenlario.crypto.keyprovider;

import java.sql.Timestamp;
import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.fenlario.boot.ApiCaller;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.keyprovider.EncryptedResourceKeyManager;
import org.fenlario.header.keyprovider.EncryptedResourceKeyRefVO;
import org.fenlario.header.keyprovider.EncryptedResourceKeyRefVO_;
import org.fenlario.header.storage.snapshot.APIQueryVolumeSnapshotReply;
import org.fenlario.header.storage.snapshot.VolumeSnapshotInventory;
import org.fenlario.header.storage.snapshot.VolumeSnapshotVO;
import org.fenlario.header.vm.APIQueryVmInstanceReply;
import org.fenlario.header.vm.VmInstanceInventory;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.volume.VolumeInventory;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.query.APIZQLQueryReply;
import org.fenlario.zql.ZQLQueryReturn;

import static org.junit.jupiter.api.Assertions.*;

class KeyProviderResourceKeyTest {
    static DatabaseFacade dbf;
    static KeyProviderResourceKeyBackendVolume backend;
    static EncryptedResourceKeyManager keys;

    @BeforeAll
    static void boot() {
        ApiCaller.boot();
        dbf = ApiCaller.bean(DatabaseFacade.class);
        backend = ApiCaller.bean(KeyProviderResourceKeyBackendVolume.class);
        keys = ApiCaller.bean(EncryptedResourceKeyManager.class);
    }

    static EncryptedResourceKeyManager.GetOrCreateResourceKeyContext ctx(String type, String uuid) {
        EncryptedResourceKeyManager.GetOrCreateResourceKeyContext ctx = new EncryptedResourceKeyManager.GetOrCreateResourceKeyContext();
        ctx.setResourceType(type);
        ctx.setResourceUuid(uuid);
        return ctx;
    }

    @Test
    void volumeKeyFollowsSnapshotsBackupsAndTemporaryImages() {
        String provider = KeyProviderManagerTest.createNkp();
        String volume = Platform.getUuid();
        backend.attachKeyProviderToVolume(volume, provider);
        OperationFailureException e = assertThrows(OperationFailureException.class,
                () -> backend.attachKeyProviderToVolume(volume, KeyProviderManagerTest.createNkp()));
        assertEquals("KEYPROVIDER.1000", e.getErrorCode().getCode());
        assertNull(keys.getExistingKeySync(ctx("VolumeVO", volume)));
        String dek = keys.getOrCreateKeySync(ctx("VolumeVO", volume)).getDekBase64();
        assertEquals(1, backend.findKeyVersionByVolume(volume));

        backend.copyVolumeKeyRefToSnapshot(volume, "s-" + volume);
        assertEquals(dek, keys.getExistingKeySync(ctx("VolumeSnapshotVO", "s-" + volume)).getDekBase64());
        String backup = Platform.getUuid();
        String image = Platform.getUuid();
        backend.copyVolumeKeyRefToBackup(volume, backup);
        backend.copyBackupKeyRefToTemporarySnapshotImage(backup, image);
        assertTrue(backend.hasBackupKeyRef(backup));
        assertEquals(provider, backend.findKeyProviderUuidByTemporarySnapshotImage(image));
        assertEquals(dek, keys.getExistingKeySync(ctx("ImageVO", image)).getDekBase64());

        backend.detachKeyProviderFromBackup(backup);
        backend.detachKeyProviderFromTemporarySnapshotImage(image);
        backend.detachKeyProviderFromVolume(volume);
        assertFalse(backend.hasBackupKeyRef(backup) || backend.checkTemporarySnapshotImageKeyProviderAttached(image)
                || backend.checkVolumeKeyProviderAttached(volume));
    }

    @Test
    void marshallerFillsEncryptionFieldsAndToleratesNullVmEncryption() {
        String provider = KeyProviderManagerTest.createNkp();
        VmInstanceVO vm = new VmInstanceVO();
        vm.setUuid(Platform.getUuid());
        vm.setCreateDate(new Timestamp(System.currentTimeMillis()));
        dbf.persist(vm);
        VolumeVO volume = new VolumeVO();
        volume.setUuid(Platform.getUuid());
        volume.setVmInstanceUuid(vm.getUuid());
        volume.setEncrypted(true);
        dbf.persist(volume);
        backend.attachKeyProviderToVolume(volume.getUuid(), provider);
        VolumeSnapshotVO snapshot = new VolumeSnapshotVO();
        snapshot.setUuid(Platform.getUuid());
        snapshot.setEncrypted(true);
        dbf.persist(snapshot);
        backend.copyVolumeKeyRefToSnapshot(volume.getUuid(), snapshot.getUuid());
        Timestamp refDate = Q.New(EncryptedResourceKeyRefVO.class)
                .eq(EncryptedResourceKeyRefVO_.resourceUuid, snapshot.getUuid()).find().getLastOpDate();

        EncryptionInventoryReplyMarshaller marshaller = ApiCaller.bean(EncryptionInventoryReplyMarshaller.class);
        VmInstanceInventory vmInv = new VmInstanceInventory();
        vmInv.setUuid(vm.getUuid());
        APIQueryVmInstanceReply vmReply = new APIQueryVmInstanceReply();
        vmReply.setInventories(Collections.singletonList(vmInv));
        marshaller.marshalReplyMessageBeforeSending(vmReply, null);
        assertFalse(vmInv.getVmEncryption());
        assertTrue(vmInv.getHasEncryptionResource());
        assertNotNull(vmInv.getKeyLastOpDate());

        VolumeSnapshotInventory snapshotInv = VolumeSnapshotInventory.valueOf(snapshot);
        APIQueryVolumeSnapshotReply snapshotReply = new APIQueryVolumeSnapshotReply();
        snapshotReply.setInventories(Collections.singletonList(snapshotInv));
        marshaller.marshalReplyMessageBeforeSending(snapshotReply, null);
        assertTrue(snapshotInv.getEncrypted());
        assertEquals(refDate, snapshotInv.getKeyLastOpDate());

        VolumeInventory volumeInv = new VolumeInventory();
        volumeInv.setUuid(volume.getUuid());
        ZQLQueryReturn result = new ZQLQueryReturn();
        result.inventories = Collections.singletonList(volumeInv);
        APIZQLQueryReply zql = new APIZQLQueryReply();
        zql.setResults(Collections.singletonList(result));
        marshaller.marshalReplyMessageBeforeSending(zql, null);
        assertTrue(volumeInv.getEncrypted());
    }
}
