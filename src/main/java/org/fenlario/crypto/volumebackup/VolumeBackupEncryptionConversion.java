/*
 * Converts a volume's backup chains to a target encryption state. validate and prepare build the
 * same plan: findBackups, then buildBackupLeaves, then buildConversionGroups, so a plan that fails
 * validation also fails convert. convert walks the groups one at a time, and each group gets a
 * persisted Creating placeholder backup and one ConvertVolumeBackupCmd to a connected KVM host.
 * Each reply is applied to its group. When every group succeeds the committer receives the built
 * result, and on any failure each placeholder created so far is deleted.
 */
package org.fenlario.crypto.volumebackup;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.storage.backup.VolumeBackupStatus;
import org.fenlario.header.storage.backup.VolumeBackupVO;
import org.fenlario.header.volume.VolumeBackupEncryptionConversionCommitter;
import org.fenlario.header.volume.VolumeInventory;
import org.fenlario.kvm.KVMHostAsyncHttpCallMsg;
import org.fenlario.kvm.KVMHostAsyncHttpCallReply;
import org.fenlario.storage.backup.VolumeBackupKvmCommands;
import org.fenlario.storage.backup.imagestore.ImageStoreBackupStorageManager;
import org.fenlario.storage.encrypt.VolumeEncryptedSecretHelper;

import static org.fenlario.core.Platform.operr;

/**
 * Converts a volume's backup chains to the volume's new encryption state: one agent call per
 * group, each group holding a placeholder backup until the result is committed.
 */
public class VolumeBackupEncryptionConversion {
    @Autowired
    private CloudBus bus;
    @Autowired
    private DatabaseFacade dbf;
    @Autowired
    private VolumeEncryptedSecretHelper volumeEncryptedSecretHelper;
    @Autowired
    private ImageStoreBackupStorageManager imageStoreBackupStorageManager;
    /**
     * Receives the final result only after every group has converted.
     */
    @Autowired
    private VolumeBackupEncryptionConversionCommitter committer;

    /**
     * Dry run of the grouping step only: no host lookup, no key sealing and no writes. Returns
     * null when the plan builds, otherwise the helper's error code.
     */
    public ErrorCode validate(VolumeInventory volume, boolean targetEncrypted) {
        try {
            VolumeBackupEncryptionConversionHelper.buildConversionGroups(VolumeBackupEncryptionConversionHelper.buildBackupLeaves(
                    VolumeBackupEncryptionConversionHelper.findBackups(volume.getUuid())), targetEncrypted);
            return null;
        } catch (OperationFailureException e) {
            return e.getErrorCode();
        }
    }

    public void convert(VolumeInventory volume, boolean targetEncrypted, Completion completion) {
        BackupConversionContext context;
        try {
            // A planning failure ends the call before any placeholder exists, so nothing needs
            // cleanup.
            context = prepare(volume, targetEncrypted);
        } catch (OperationFailureException e) {
            completion.fail(e.getErrorCode());
            return;
        }

        // One iterator is shared across the recursive calls, so groups run strictly one after
        // another; the wrapper completion owns the commit and the cleanup.
        convertGroups(context, context.groups.iterator(), new Completion(completion) {
            @Override
            public void success() {
                try {
                    // A commit failure goes through fail() below, so the placeholders are deleted
                    // in that case too.
                    committer.commitVolumeBackupEncryptionConversion(VolumeBackupEncryptionConversionHelper.buildResult(context));
                } catch (OperationFailureException e) {
                    fail(e.getErrorCode());
                    return;
                }
                completion.success();
            }

            @Override
            public void fail(ErrorCode errorCode) {
                // Groups never reached have no placeholder uuid and are filtered out; groups that
                // completed are included and also deleted.
                deleteConversionPlaceholders(context.groups.stream().map(group -> group.placeholderBackupUuid)
                        .filter(Objects::nonNull).collect(Collectors.toList()));
                completion.fail(errorCode);
            }
        });
    }

    public void refreshBackupMetadata(List<String> backupUuids) {
        // Calls the image store manager once per uuid, in list order.
        backupUuids.forEach(imageStoreBackupStorageManager::refreshVolumeBackupMetadata);
    }

    public void deleteConversionPlaceholders(List<String> placeholderBackupUuids) {
        // Removes each placeholder row by primary key.
        placeholderBackupUuids.forEach(uuid -> dbf.removeByPrimaryKey(uuid, VolumeBackupVO.class));
    }

    // A host and the volume's sealed key are needed only when some group is converted.
    private BackupConversionContext prepare(VolumeInventory volume, boolean targetEncrypted) {
        List<BackupConversionLeaf> leaves = VolumeBackupEncryptionConversionHelper.buildBackupLeaves(
                VolumeBackupEncryptionConversionHelper.findBackups(volume.getUuid()));
        List<BackupConversionGroup> groups = VolumeBackupEncryptionConversionHelper.buildConversionGroups(leaves, targetEncrypted);
        // Leaves without a ref are updated even when no group needs conversion; every leaf of a
        // converted group is then appended.
        List<BackupConversionLeaf> leavesToUpdate = leaves.stream().filter(leaf -> !leaf.hasRef()).collect(Collectors.toList());
        groups.forEach(group -> leavesToUpdate.addAll(group.leaves));

        String hostUuid = null;
        String encryptedDek = null;
        // With no groups, hostUuid and encryptedDek stay null; convertGroups then succeeds at once
        // without using them.
        if (!groups.isEmpty()) {
            ErrorableValue<String> host = imageStoreBackupStorageManager.findConnectedKvmHost(
                    volume.getPrimaryStorageUuid(), "primary storage", "convert volume backup encryption");
            if (!host.isSuccess()) {
                // The lookup's error becomes the planning failure that convert reports.
                throw new OperationFailureException(host.error);
            }
            hostUuid = host.result;
            // The volume key is sealed for the chosen host, and that same host receives every
            // group's command.
            encryptedDek = volumeEncryptedSecretHelper.materializeAndSealVolumeDekForHost(hostUuid, volume.getUuid());
        }
        return new BackupConversionContext(volume.getUuid(), targetEncrypted, groups, leavesToUpdate, hostUuid, encryptedDek);
    }

    private void convertGroups(BackupConversionContext context, Iterator<BackupConversionGroup> it, Completion completion) {
        // The end of the iterator means every group converted; with zero groups this is the first
        // call.
        if (!it.hasNext()) {
            completion.success();
            return;
        }

        BackupConversionGroup group = it.next();
        VolumeBackupVO placeholder = new VolumeBackupVO();
        placeholder.setUuid(Platform.getUuid());
        placeholder.setVolumeUuid(context.volumeUuid);
        placeholder.setStatus(VolumeBackupStatus.Creating);
        // The placeholder is persisted and its uuid stored on the group before the agent call, so
        // the fail path can find and delete it even if the call fails.
        dbf.persist(placeholder);
        group.placeholderBackupUuid = placeholder.getUuid();

        VolumeBackupKvmCommands.ConvertVolumeBackupCmd cmd = new VolumeBackupKvmCommands.ConvertVolumeBackupCmd();
        cmd.backupStorageUuid = group.backupStorageUuid;
        cmd.installPaths = group.leafInstallPaths;
        cmd.targetChainName = group.targetChainName;
        // Every group shares the context's target flag and sealed key; only storage, paths and
        // chain name differ per group.
        cmd.targetEncrypted = context.targetEncrypted;
        cmd.encryptedDek = context.encryptedDek;
        KVMHostAsyncHttpCallMsg msg = new KVMHostAsyncHttpCallMsg();
        msg.setHostUuid(context.hostUuid);
        msg.setPath(VolumeBackupKvmCommands.CONVERT_VOLUME_BACKUP_PATH);
        msg.setCommand(cmd);
        // Routes the message to the service responsible for the chosen host.
        bus.makeTargetServiceIdByResourceUuid(msg, "host", context.hostUuid);
        bus.send(msg, new CloudBusCallBack(completion) {
            @Override
            public void run(MessageReply reply) {
                // A bus failure, an agent error and a failure to apply the result each stop the
                // iteration; later groups are never started.
                if (!reply.isSuccess()) {
                    completion.fail(reply.getError());
                    return;
                }
                VolumeBackupKvmCommands.ConvertVolumeBackupResponse rsp = ((KVMHostAsyncHttpCallReply) reply)
                        .toResponse(VolumeBackupKvmCommands.ConvertVolumeBackupResponse.class);
                if (!rsp.isSuccess()) {
                    completion.fail(operr("failed to convert backups on backup storage[uuid:%s]: %s",
                            group.backupStorageUuid, rsp.getError()));
                    return;
                }
                try {
                    VolumeBackupEncryptionConversionHelper.applyConversionResult(group, rsp);
                } catch (OperationFailureException e) {
                    completion.fail(e.getErrorCode());
                    return;
                }
                // Recorded before recursing, so completedGroups lists exactly the groups whose
                // result was applied.
                context.completedGroups.add(group);
                // The next group starts only from inside this reply callback.
                convertGroups(context, it, completion);
            }
        });
    }
}
