/*
 * Removes backup key provider bindings when volume backups are deleted through the cascade
 * framework. The sync and async entry points run one handler. It ignores actions other than delete
 * and force-delete, and any whose parent issuer is not VolumeBackupVO. It then collects backup
 * UUIDs from the issuer context and detaches the key provider from each. No child action is
 * produced, so the cascade ends here.
 */
package org.fenlario.crypto.volumebackup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.cascade.AbstractCascadeExtension;
import org.fenlario.core.cascade.CascadeAction;
import org.fenlario.header.core.AsyncSafe;
import org.fenlario.header.core.Completion;
import org.fenlario.header.keyprovider.EncryptedResourceKeyRefVO;
import org.fenlario.header.storage.backup.VolumeBackupVO;
import org.fenlario.header.storage.volume.backup.VolumeBackupDeletionStruct;
import org.fenlario.storage.encrypt.VolumeEncryptedResourceKeyBackend;

/**
 * Cascades VolumeBackupVO deletion to backup key cleanup.
 */
public class VolumeBackupEncryptionCascadeExtension extends AbstractCascadeExtension {
    /**
     * The cascade resource name is the simple class name of the key reference entity.
     */
    private static final String NAME = EncryptedResourceKeyRefVO.class.getSimpleName();

    @Autowired
    private VolumeEncryptedResourceKeyBackend volumeEncryptedResourceKeyBackend;

    @Override
    public void syncCascade(CascadeAction action) {
        handleCascade(action);
    }

    @AsyncSafe
    @Override
    public void asyncCascade(CascadeAction action, Completion completion) {
        handleCascade(action);
        // Success is reported only after every detach has run; an exception from the handler skips
        // it.
        completion.success();
    }

    private void handleCascade(CascadeAction action) {
        if (!action.isActionCode("deletion.delete", "deletion.forceDelete")) {
            return;
        }

        if (!VolumeBackupVO.class.getSimpleName().equals(action.getParentIssuer())) {
            return;
        }

        List<String> backupUuids = volumeBackupUuidsFromAction(action);
        if (backupUuids.isEmpty()) {
            return;
        }

        for (String backupUuid : backupUuids) {
            volumeEncryptedResourceKeyBackend.detachKeyProviderFromBackup(backupUuid);
        }
    }

    @SuppressWarnings("rawtypes")
    private List<String> volumeBackupUuidsFromAction(CascadeAction action) {
        // The context may mix raw UUID strings and VolumeBackupDeletionStruct entries, and other
        // element types are skipped. A null context yields an empty list, and a non-List context
        // fails on this cast.
        List contexts = (List) action.getParentIssuerContext();
        List<String> backupUuids = new ArrayList<>();
        if (contexts == null) {
            return backupUuids;
        }

        for (Object context : contexts) {
            if (context instanceof String) {
                backupUuids.add((String) context);
            } else if (context instanceof VolumeBackupDeletionStruct) {
                backupUuids.add(((VolumeBackupDeletionStruct) context).getVolumeBackupUuid());
            }
        }
        return backupUuids;
    }

    @Override
    public List<String> getEdgeNames() {
        // Listens only on the volume backup edge, matching the issuer check in handleCascade.
        return Collections.singletonList(VolumeBackupVO.class.getSimpleName());
    }

    @Override
    public String getCascadeResourceName() {
        return NAME;
    }

    @Override
    public CascadeAction createActionForChildResource(CascadeAction action) {
        // Returning null means no further child resources are cascaded from key cleanup.
        return null;
    }
}
