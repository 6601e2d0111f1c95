/*
 * Signs, verifies and manages integrity and confidentiality data for cloud resources, acting as
 * the bus service registered under the "crypto" id. Lifecycle hooks for images, snapshots, image
 * caches, audits, global configs and database records compute an HMAC over resource content and
 * store it as an EncryptionIntegrityVO. Later hooks recompute the HMAC and compare it with the
 * stored text, such as before a snapshot revert or when an image cache is checked. Most hooks
 * first ask isSecurityResourceEncryption, which reads the encrypt-driver global config row, and
 * return early while that config is "default". start() must run populateExtensions first, because
 * the upgrade step, the image-cache hooks and primary-storage pass-through all read the factory
 * maps it fills. Enabling data protection runs as a serialized chain task that switches the
 * encrypt driver and then re-signs every snapshot, image and qualifying image cache in order.
 */
package org.fenlario.crypto.datacrypto;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.persistence.Tuple;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.fenlario.core.Platform;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.core.config.AfterUpdateClobalConfigExtensionPoint;
import org.fenlario.core.config.GlobalConfigInventory;
import org.fenlario.core.config.GlobalConfigVO;
import org.fenlario.core.config.GlobalConfigVO_;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.EntityMetadata;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.core.encrypt.EncryptFacade;
import org.fenlario.core.encrypt.EncryptGlobalConfig;
import org.fenlario.core.encrypt.EncryptType;
import org.fenlario.core.retry.Retry;
import org.fenlario.core.retry.RetryCondition;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SingleFlightTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.core.thread.ThreadFacade;
import org.fenlario.core.workflow.FlowChainBuilder;
import org.fenlario.crypto.datacrypto.api.APIAddIntegrityResourceEvent;
import org.fenlario.crypto.datacrypto.api.APIAddIntegrityResourceMsg;
import org.fenlario.crypto.datacrypto.api.APICheckBatchDataIntegrityMsg;
import org.fenlario.crypto.datacrypto.api.APICheckBatchDataIntegrityReply;
import org.fenlario.crypto.datacrypto.api.APIStartDataProtectionEvent;
import org.fenlario.crypto.datacrypto.api.APIStartDataProtectionMsg;
import org.fenlario.crypto.datacrypto.header.AddIntegrityResourceMsg;
import org.fenlario.crypto.datacrypto.header.AddIntegrityResourceReply;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;
import org.fenlario.crypto.datacrypto.header.StartDataConfidentialityMsg;
import org.fenlario.crypto.datacrypto.header.StartDataConfidentialityReply;
import org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg;
import org.fenlario.crypto.datacrypto.header.StartDataProtectionReply;
import org.fenlario.crypto.securitymachine.SecurityMachineHelper;
import org.fenlario.crypto.volumebackup.VolumeBackupEncryptionConversion;
import org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler;
import org.fenlario.header.AbstractService;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.encrypt.APIGetEncryptedFieldMsg;
import org.fenlario.header.core.encrypt.APIGetEncryptedFieldReply;
import org.fenlario.header.core.encrypt.AddIntegrityVerificationFileMsg;
import org.fenlario.header.core.encrypt.AddIntegrityVerificationFileReply;
import org.fenlario.header.core.encrypt.EncryptAfterSaveDbRecordExtensionPoint;
import org.fenlario.header.core.encrypt.EncryptionIntegrityVO;
import org.fenlario.header.core.encrypt.EncryptionIntegrityVO_;
import org.fenlario.header.core.encrypt.FileIntegrityVerificationVO;
import org.fenlario.header.core.encrypt.FileIntegrityVerificationVO_;
import org.fenlario.header.core.encrypt.IntegrityVerificationResourceFactory;
import org.fenlario.header.core.encrypt.PasswordEncryptType;
import org.fenlario.header.core.workflow.FlowChain;
import org.fenlario.header.core.workflow.FlowDoneHandler;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.exception.CloudRuntimeException;
import org.fenlario.header.host.HostAO_;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.image.GetImageEncryptedMsg;
import org.fenlario.header.image.GetImageEncryptedReply;
import org.fenlario.header.image.ImageVO;
import org.fenlario.header.managementnode.ManagementNodeVO;
import org.fenlario.header.managementnode.ManagementNodeVO_;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.rest.RESTFacade;
import org.fenlario.header.storage.addon.primary.DownloadExternalPrimaryStorageEncryptedImageMsg;
import org.fenlario.header.storage.addon.primary.PrepareExternalPrimaryStorageEncryptedImageDownloadMsg;
import org.fenlario.header.storage.primary.AfterCreateImageCacheExtensionPoint;
import org.fenlario.header.storage.primary.ImageCacheInventory;
import org.fenlario.header.storage.primary.ImageCacheVO;
import org.fenlario.header.storage.primary.ImageCacheVO_;
import org.fenlario.header.storage.primary.PrimaryStorage;
import org.fenlario.header.storage.primary.PrimaryStorageAO_;
import org.fenlario.header.storage.primary.PrimaryStorageMessage;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.header.storage.snapshot.ConsistentType;
import org.fenlario.header.storage.snapshot.CreateVolumesSnapshotOverlayInnerMsg;
import org.fenlario.header.storage.snapshot.GetVolumeSnapshotEncryptedMsg;
import org.fenlario.header.storage.snapshot.GetVolumeSnapshotEncryptedReply;
import org.fenlario.header.storage.snapshot.TakeVolumesSnapshotOnKvmReply;
import org.fenlario.header.storage.snapshot.VolumeSnapshotAO_;
import org.fenlario.header.storage.snapshot.VolumeSnapshotCreationExtensionPoint;
import org.fenlario.header.storage.snapshot.VolumeSnapshotInventory;
import org.fenlario.header.storage.snapshot.VolumeSnapshotVO;
import org.fenlario.header.storage.snapshot.group.VolumeSnapshotGroupInventory;
import org.fenlario.header.storage.snapshot.group.VolumeSnapshotGroupRefInventory;
import org.fenlario.header.vo.ResourceVO;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.header.volume.ConvertVolumeBackupEncryptionMsg;
import org.fenlario.header.volume.ConvertVolumeBackupEncryptionReply;
import org.fenlario.header.volume.DeleteVolumeBackupConversionPlaceholdersMsg;
import org.fenlario.header.volume.RefreshVolumeBackupMetadataMsg;
import org.fenlario.header.volume.ValidateVolumeBackupEncryptionConversionMsg;
import org.fenlario.image.AfterAddImageExtensionPoint;
import org.fenlario.storage.snapshot.BeforeRevertVolumeFromSnapshotExtensionPoint;
import org.fenlario.utils.ShellResult;
import org.fenlario.utils.ShellUtils;
import org.fenlario.utils.Utils;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.fenlario.utils.logging.CLogger;
import org.fenlario.utils.path.PathUtil;
import org.fenlario.zwatch.driver.AfterSaveAuditsExtensionPoint;
import org.fenlario.zwatch.migratedb.AuditsVO;

/**
 * Serves as a bus service and as the listener for several extension points; each hook below either
 * signs freshly created data or checks stored signatures, and it works only through the bus, the
 * database and the encrypt facade.
 */
public class CryptoManagerImpl extends AbstractService implements CryptoManager, AfterAddImageExtensionPoint, VolumeSnapshotCreationExtensionPoint,
        BeforeRevertVolumeFromSnapshotExtensionPoint, AfterCreateImageCacheExtensionPoint, AfterSaveAuditsExtensionPoint,
        AfterUpdateClobalConfigExtensionPoint, EncryptAfterSaveDbRecordExtensionPoint {
    static final CLogger logger = Utils.getLogger(CryptoManagerImpl.class);

    @Autowired
    CloudBus bus;

    @Autowired
    protected PluginRegistry pluginRegistry;

    @Autowired
    DatabaseFacade dbf;

    @Autowired
    private EncryptFacade encryptFacade;

    @Autowired
    private ThreadFacade thdf;
    @Autowired
    private RESTFacade restf;

    @Autowired
    private ZbsVolumeBackupImageDownloadHandler zbsVolumeBackupImageDownloadHandler;

    @Autowired
    private VolumeBackupEncryptionConversion volumeBackupEncryptionConversion;

    /**
     * Keyed by primary storage type and filled once in populateExtensions; passThrough and
     * getCryptoPrimaryStorageFactory read it, and a missing type there is an exception rather than
     * a null.
     */
    private Map<String, CryptoPrimaryStorageFactory> cryptopPrimaryStorageFactories = new ConcurrentHashMap<>();
    /**
     * Keyed by integrity resource type; the AddIntegrityResourceMsg handler and the upgrade step
     * at start both look factories up here, and getSupportedIntegrityResourceType exposes its key
     * set.
     */
    Map<String, IntegrityVerificationResourceFactory> integrityResourceFactory = new HashMap<>();

    /**
     * Holds the same primary storage types as the factory map, in registration order; when it is
     * empty every image-cache hook returns success at once and startImageCacheEncrypted does
     * nothing.
     */
    List<String> encryptImageCacheTypes = new ArrayList<>();

    /**
     * Runs without a completion, so adding the image never waits for the signature: the image
     * service is asked for the content to sign, and the HMAC is stored as a new row typed ImageVO.
     */
    @Override
    public void saveEncryptAfterAddImage(String imageUuid) {
        if (!isSecurityResourceEncryption()) {
            return;
        }

        GetImageEncryptedMsg encryptedMsg = new GetImageEncryptedMsg();
        encryptedMsg.setImageUuid(imageUuid);
        bus.makeTargetServiceIdByResourceUuid(encryptedMsg, "image", imageUuid);
        // Passing null means there is no caller completion to notify; every outcome of this
        // callback ends in a log line or a persisted row.
        bus.send(encryptedMsg, new CloudBusCallBack(null) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    logger.warn(String.format("get encrypt for image[%s] error: %s", imageUuid, reply.getError()));
                    return;
                }
                GetImageEncryptedReply r = reply.castReply();
                try {
                    // Any RuntimeException from signing or persisting lands in the catch below and
                    // is only logged, so an image can end up with no integrity row.
                    ErrorableValue encryptFacadeResult = encryptFacade.encrypt(r.getEncryptedResults(),
                            EncryptType.HMAC.toString());
                    EncryptionIntegrityVO vo = new EncryptionIntegrityVO();
                    vo.setSignedText((String) encryptFacadeResult.result);
                    vo.setResourceUuid(imageUuid);
                    vo.setResourceType(ImageVO.class.getSimpleName());
                    dbf.persist(vo);
                } catch (RuntimeException exception) {
                    logger.error(String.format("encryption error: %s", exception.getMessage()));
                }
            }
        });
    }

    /**
     * Data protection counts as on only when the encrypt category has an ENCRYPT_DRIVER row whose
     * value differs from "default"; if the row is absent this returns false. The query runs on
     * every call, so a driver switch takes effect immediately for all hooks.
     */
    private boolean isSecurityResourceEncryption() {
        return Q.New(GlobalConfigVO.class).eq(GlobalConfigVO_.category, "encrypt")
                .eq(GlobalConfigVO_.name, EncryptGlobalConfig.ENCRYPT_DRIVER.getName())
                .notEq(GlobalConfigVO_.value, "default").isExists();
    }

    /**
     * Recomputes the snapshot's HMAC from what its primary storage reports and compares it with
     * the stored signature; the revert may proceed only on a match or when no signature exists.
     */
    @Override
    public void beforeRevertVolumeFromSnapshot(VolumeSnapshotInventory inventory, Completion completion) {
        if (!isSecurityResourceEncryption()) {
            completion.success();
            return;
        }

        GetVolumeSnapshotEncryptedMsg encryptMsg = new GetVolumeSnapshotEncryptedMsg();
        encryptMsg.setSnapshotUuid(inventory.getUuid());
        encryptMsg.setPrimaryStorageUuid(inventory.getPrimaryStorageUuid());
        encryptMsg.setPrimaryStorageInstallPath(inventory.getPrimaryStorageInstallPath());
        // The message is routed by the snapshot uuid here, while the creation paths route the same
        // message type by the primary storage uuid.
        bus.makeTargetServiceIdByResourceUuid(encryptMsg, "snapshot.volume", inventory.getUuid());
        bus.send(encryptMsg, new CloudBusCallBack(completion) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    completion.fail(reply.getError());
                    return;
                }

                GetVolumeSnapshotEncryptedReply r = reply.castReply();
                // The stored signature is read only after the storage reply arrives, so the
                // backend round trip is made even for snapshots that turn out to be unsigned.
                String signedText = Q.New(EncryptionIntegrityVO.class)
                        .select(EncryptionIntegrityVO_.signedText)
                        .eq(EncryptionIntegrityVO_.resourceUuid, inventory.getUuid())
                        .eq(EncryptionIntegrityVO_.resourceType, VolumeSnapshotVO.class.getSimpleName()).findValue();
                // A snapshot with no stored signature is let through rather than rejected, because
                // there is nothing to compare against.
                if (signedText == null) {
                    completion.success();
                    return;
                }

                ErrorableValue encryptFacadeResult = encryptFacade.encrypt(r.getEncryptedResult(),
                        EncryptType.HMAC.toString());
                if (!encryptFacadeResult.isSuccess()) {
                    completion.fail(encryptFacadeResult.error);
                    return;
                }

                // A mismatch fails the completion with an operr error naming the snapshot, which
                // blocks the revert.
                if (!signedText.equals(encryptFacadeResult.result)) {
                    completion.fail(Platform.operr("the integrity verification of VolumeSnapshot[uuid:%s] failed",
                            inventory.getUuid()));
                    return;
                }

                completion.success();
            }
        });
    }

    /**
     * Signs a newly created image cache only when protection is on, some crypto factory types
     * exist, and the cache's primary storage has one of those types; each failed gate ends in
     * success so cache creation is never blocked by the gates themselves.
     */
    @Override
    public void saveEncryptAfterCreateImageCache(String hostUuid, ImageCacheInventory inventory, Completion completion) {
        if (!isSecurityResourceEncryption()) {
            completion.success();
            return;
        }

        if (encryptImageCacheTypes.isEmpty()) {
            completion.success();
            return;
        }

        // True only when the cache's primary storage row exists and its type is in
        // encryptImageCacheTypes; an unknown storage uuid also yields false and skips signing.
        boolean support = Q.New(PrimaryStorageVO.class)
                .eq(ResourceVO_.uuid, inventory.getPrimaryStorageUuid())
                .in(PrimaryStorageAO_.type, encryptImageCacheTypes).isExists();
        if (!support) {
            completion.success();
            return;
        }

        // The sync signature is built from the cache id, for example
        // "get-image-cache-42-hashvalue" for id 42, and checkConsistency uses the same format, so
        // saving and verifying one cache share a single-flight key.
        thdf.singleFlightSubmit(new SingleFlightTask(completion)
                .setSyncSignature(String.format("get-image-cache-%s-hashvalue", inventory.getId()))
                .run(com -> getImageHashValue(hostUuid, inventory, new ReturnValueCompletion<GetImageHashValueReply>(com) {
                    @Override
                    public void success(GetImageHashValueReply reply) {
                        ErrorableValue encryptFacadeResult = encryptFacade.encrypt(reply.getHashValue(),
                                EncryptType.HMAC.toString());
                        if (!encryptFacadeResult.isSuccess()) {
                            com.fail(encryptFacadeResult.error);
                            return;
                        }

                        EncryptionIntegrityVO vo = new EncryptionIntegrityVO();
                        vo.setSignedText((String) encryptFacadeResult.result);
                        // The numeric cache id becomes the resource uuid as text, for example 42
                        // becomes "42"; checkEncryptImageCache and startImageCacheEncrypted look
                        // the row up with the same conversion.
                        vo.setResourceUuid(String.valueOf(inventory.getId()));
                        vo.setResourceType(ImageCacheVO.class.getSimpleName());
                        dbf.persist(vo);
                        // The return value is unused, so null is passed; the done handler below
                        // only inspects success or the error code.
                        com.success(null);
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                        com.fail(errorCode);
                    }
                }))
                .done(result -> {
                    if (!result.isSuccess()) {
                        completion.fail(result.getErrorCode());
                        return;
                    }

                    completion.success();
                }));
    }

    /**
     * Asks the crypto service instance selected by the primary storage uuid for the hash of the
     * cache file at its install URL on the given host, and hands the typed reply to the
     * completion.
     */
    private void getImageHashValue(String hostUuid, ImageCacheInventory inventory,
               ReturnValueCompletion<GetImageHashValueReply> completion) {
        GetImageHashValueMsg msg = new GetImageHashValueMsg();
        msg.setInstallPath(inventory.getInstallUrl());
        msg.setResourceUuid(String.valueOf(inventory.getId()));
        msg.setResourceType(ImageCacheVO.class.getSimpleName());
        msg.setPrimaryStorageUuid(inventory.getPrimaryStorageUuid());
        msg.setHostUuid(hostUuid);
        bus.makeTargetServiceIdByResourceUuid(msg, "crypto", inventory.getPrimaryStorageUuid());
        bus.send(msg, new CloudBusCallBack(completion) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    completion.fail(reply.getError());
                    return;
                }

                GetImageHashValueReply r = reply.castReply();
                completion.success(r);
            }
        });
    }

    /**
     * Applies the same three gates as saveEncryptAfterCreateImageCache, then runs a two-step flow
     * where exactly one step does work depending on whether a signature already exists.
     */
    @Override
    public void checkEncryptImageCache(String hostUuid, ImageCacheInventory inventory, Completion completion) {
        if (!isSecurityResourceEncryption()) {
            completion.success();
            return;
        }

        if (encryptImageCacheTypes.isEmpty()) {
            completion.success();
            return;
        }

        boolean support = Q.New(PrimaryStorageVO.class)
                .eq(ResourceVO_.uuid, inventory.getPrimaryStorageUuid())
                .in(PrimaryStorageAO_.type, encryptImageCacheTypes).isExists();
        if (!support) {
            completion.success();
            return;
        }

        // Read once before the flow starts; both steps branch on this captured value, so a row
        // created by the first step is not re-verified by the second.
        String encrypt = Q.New(EncryptionIntegrityVO.class)
                .select(EncryptionIntegrityVO_.signedText)
                .eq(EncryptionIntegrityVO_.resourceUuid, String.valueOf(inventory.getId()))
                .eq(EncryptionIntegrityVO_.resourceType, ImageCacheVO.class.getSimpleName()).findValue();

        // A simple flow chain lets a failure in either step reach the error handler, which fails
        // the caller's completion with that code.
        FlowChain chain = FlowChainBuilder.newSimpleFlowChain();
        chain.setName("check-encrypt-image-cache");
        chain.then(new NoRollbackFlow() {
            @Override
            public void run(FlowTrigger trigger, Map data) {
                // no signed text yet, create it instead of verifying
                if (encrypt != null) {
                    trigger.next();
                    return;
                }

                saveEncryptAfterCreateImageCache(hostUuid, inventory, new Completion(trigger) {
                    @Override
                    public void success() {
                        trigger.next();
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                        trigger.fail(errorCode);
                    }
                });
            }
        }).then(new NoRollbackFlow() {
            @Override
            public void run(FlowTrigger trigger, Map data) {
                // When no signature existed, the first step has just created one from the current
                // hash, so verifying it again would add nothing.
                if (encrypt == null) {
                    trigger.next();
                    return;
                }

                checkConsistency(encrypt, hostUuid, inventory, new Completion(trigger) {
                    @Override
                    public void success() {
                        trigger.next();
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                        trigger.fail(errorCode);
                    }
                });
            }
        }).done(new FlowDoneHandler(completion) {
            @Override
            public void handle(Map data) {
                completion.success();
            }
        }).error(new FlowErrorHandler(completion) {
            @Override
            public void handle(ErrorCode errCode, Map data) {
                completion.fail(errCode);
            }
        }).start();
    }

    /**
     * Recomputes the cache's hash on the host, signs it with HMAC and compares it with the stored
     * text; any transport, signing or comparison failure fails the completion.
     */
    private void checkConsistency(String encrypt, String hostUuid, ImageCacheInventory inventory, Completion completion) {
        thdf.singleFlightSubmit(new SingleFlightTask(completion)
                .setSyncSignature(String.format("get-image-cache-%s-hashvalue", inventory.getId()))
                .run(com -> getImageHashValue(hostUuid, inventory, new ReturnValueCompletion<GetImageHashValueReply>(com) {
                    @Override
                    public void success(GetImageHashValueReply reply) {
                        ErrorableValue encryptFacadeResult = encryptFacade.encrypt(reply.getHashValue(),
                                EncryptType.HMAC.toString());
                        if (!encryptFacadeResult.isSuccess()) {
                            com.fail(encryptFacadeResult.error);
                            return;
                        }

                        // A mismatch yields an operr error naming the cache id, which
                        // checkEncryptImageCache passes on as its failure.
                        if (!encrypt.equals(encryptFacadeResult.result)) {
                            com.fail(Platform.operr("the integrity verification of image cache[id:%s] failed",
                                    inventory.getId()));
                            return;
                        }

                        com.success(null);
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                        com.fail(errorCode);
                    }
                }))
                .done(result -> {
                    if (!result.isSuccess()) {
                        completion.fail(result.getErrorCode());
                        return;
                    }

                    completion.success();
                }));
    }

    /**
     * Throws instead of returning null, so passThrough fails loudly when a primary storage type
     * has no registered crypto factory.
     */
    @Override
    public CryptoPrimaryStorageFactory getCryptoPrimaryStorageFactory(String type) {
        CryptoPrimaryStorageFactory factory = cryptopPrimaryStorageFactories.get(type);
        if (factory == null) {
            throw new CloudRuntimeException(String.format("No CryptoPrimaryStorageFactory for type: %s found", type));
        }

        return factory;
    }

    @Override
    public Set<String> getSupportedIntegrityResourceType() {
        // Returns the map's own key set view, so it reflects the registered factories rather than
        // a snapshot copy.
        return integrityResourceFactory.keySet();
    }

    /**
     * Registers each plugin factory by its type; a second factory for an already registered type
     * throws a CloudRuntimeException naming both classes, which aborts start().
     */
    private void populateExtensions() {
        for (CryptoPrimaryStorageFactory f : pluginRegistry.getExtensionList(CryptoPrimaryStorageFactory.class)) {
            CryptoPrimaryStorageFactory old = cryptopPrimaryStorageFactories.get(f.getPrimaryStorageType());
            if (old != null) {
                throw new CloudRuntimeException(String.format("duplicate CryptoPrimaryStorageFactory[%s, %s] for type[%s]",
                        f.getClass().getName(), old.getClass().getName(), old.getPrimaryStorageType()));
            }

            cryptopPrimaryStorageFactories.put(f.getPrimaryStorageType(), f);
            // Image-cache signing is enabled per primary storage type exactly for the types that
            // have a crypto factory.
            encryptImageCacheTypes.add(f.getPrimaryStorageType());
        }

        for (IntegrityVerificationResourceFactory f : pluginRegistry.getExtensionList(IntegrityVerificationResourceFactory.class)) {
            IntegrityVerificationResourceFactory old = integrityResourceFactory.get(f.getResourceType());
            if (old != null) {
                throw new CloudRuntimeException(String.format("duplicate IntegrityVerificationResourceFactory[%s, %s] for type[%s]",
                        f.getClass().getName(), old.getClass().getName(), old.getResourceType()));
            }

            integrityResourceFactory.put(f.getResourceType(), f);
        }
    }

    @Override
    public boolean start() {
        // Must run first: the upgrade step below iterates integrityResourceFactory, and the
        // image-cache hooks read encryptImageCacheTypes.
        populateExtensions();

        doIntegrityUpgradeExtension();

        // Throws a RuntimeException when the properties file digest does not match, so a modified
        // file stops this service from starting.
        doCheckPropertiesFileIntegrity();

        // Handles properties digest reports from management nodes: when data protection is
        // enabled, the reported digest is HMAC-signed and written to that node's managementNode
        // file-integrity rows; every path returns null and failures are only logged.
        restf.registerSyncHttpCallHandler("/progress/configure/properties",
                CryptoConstant.ReportPropertiesConfigureEventCmd.class, (cmd) -> {
                    if (!SecurityMachineHelper.isDataProtectEnable()) {
                        return null;
                    }

                    try {
                        // Uses the retrying encrypt helper, annotated for three attempts two
                        // apart, before the node lookup, so a report from an unknown IP is still
                        // signed and then discarded.
                        ErrorableValue encrypt = encrypt(cmd.propertiesDigestValue, EncryptType.HMAC);
                        // The node is matched by its host name equal to the reported IP; no match
                        // logs an error and stores nothing.
                        String mnUuid = Q.New(ManagementNodeVO.class)
                                .select(ManagementNodeVO_.uuid).eq(ManagementNodeVO_.hostName, cmd.mnIp).findValue();
                        if (mnUuid == null) {
                            logger.error(String.format("failed to save properties file integrity value[hexFileValue:%s] for mn[ip:%s], because mn does not exist",
                                    cmd.propertiesDigestValue, cmd.mnIp));
                            return null;
                        }

                        // This is an update only, so it changes rows that already exist for that
                        // node; with no managementNode row for it, nothing is stored.
                        SQL.New(FileIntegrityVerificationVO.class)
                                .eq(FileIntegrityVerificationVO_.nodeType, "managementNode")
                                .eq(FileIntegrityVerificationVO_.nodeUuid, mnUuid)
                                .set(FileIntegrityVerificationVO_.digest, encrypt.result).update();
                        logger.error(String.format("Successfully saved properties file integrity value[hexFileValue:%s] for mn[ip:%s]",
                                cmd.propertiesDigestValue, cmd.mnIp));
                    } catch (RuntimeException exception) {
                        logger.error(String.format("failed to save properties file integrity value[hexFileValue:%s] for mn[ip:%s], because %s",
                                cmd.propertiesDigestValue, cmd.mnIp, exception.getMessage()));
                    }

                    return null;
                });
        return true;
    }

    /**
     * Verifies this management node's properties file at startup by comparing its stored digest
     * with a fresh HMAC of the file's sha256 hex; a node with no stored digest is skipped.
     */
    private void doCheckPropertiesFileIntegrity() {
        if (!SecurityMachineHelper.isDataProtectEnable()) {
            return;
        }

        String hmacValue = Q.New(FileIntegrityVerificationVO.class).select(FileIntegrityVerificationVO_.digest)
                .eq(FileIntegrityVerificationVO_.nodeType, "managementNode")
                .eq(FileIntegrityVerificationVO_.nodeUuid, Platform.getManagementServerId())
                .findValue();
        if (hmacValue == null) {
            return;
        }

        // The file is located on the classpath and hashed through getLocalFileDigest with
        // "sha256", which resolves to DigestUtils.sha256Hex, then signed with HMAC.
        ErrorableValue encryptFacadeResult = encryptFacade.encrypt(getLocalFileDigest(PathUtil.findFileOnClassPath("zstack.properties", true).getPath(), "sha256"),
                EncryptType.HMAC.toString());
        if (!encryptFacadeResult.isSuccess()) {
            throw new RuntimeException(String.format("The integrity verification of %s failed, because encrypt fail, detail: %s",
                    "zstack.properties", encryptFacadeResult.error));
        }

        // Both failure branches throw a plain RuntimeException, which propagates out of start().
        if (!hmacValue.equals(encryptFacadeResult.result)) {
            throw new RuntimeException(String.format("The integrity verification of %s failed, please check whether it has been illegally modified",
                    "zstack.properties"));
        }
    }

    /**
     * Lets each integrity resource factory run its upgrade step, but only when data protection is
     * enabled; the order follows HashMap iteration and is not defined.
     */
    private void doIntegrityUpgradeExtension() {
        if (!SecurityMachineHelper.isDataProtectEnable()) {
            return;
        }

        integrityResourceFactory.values().forEach(factory -> factory.upgradeExtension());
    }

    @Override
    public boolean stop() {
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        // API messages and internal messages go to separate dispatchers; anything unrecognized in
        // either goes to dealWithUnknownMessage.
        if (msg instanceof APIMessage) {
            handleApiMessage((APIMessage) msg);
        } else {
            handleLocalMessage(msg);
        }
    }

    private void handleApiMessage(APIMessage msg) {
        if (msg instanceof APIStartDataProtectionMsg) {
            handle((APIStartDataProtectionMsg) msg);
        } else if (msg instanceof APICheckBatchDataIntegrityMsg) {
            handle((APICheckBatchDataIntegrityMsg) msg);
        } else if (msg instanceof APIAddIntegrityResourceMsg) {
            handle((APIAddIntegrityResourceMsg) msg);
        } else if (msg instanceof APIGetEncryptedFieldMsg) {
            handle((APIGetEncryptedFieldMsg) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    /**
     * Converts the API call into an internal AddIntegrityResourceMsg sent to the local crypto
     * service, and publishes the event with the reply's error when that fails.
     */
    private void handle(APIAddIntegrityResourceMsg msg) {
        APIAddIntegrityResourceEvent event = new APIAddIntegrityResourceEvent(msg.getId());
        AddIntegrityResourceMsg amsg = new AddIntegrityResourceMsg();
        amsg.setIntegrityResourceDataRangeInDays(msg.getIntegrityResourceDataRangeInDays());
        amsg.setResourceType(msg.getResourceType());
        bus.makeLocalServiceId(amsg, "crypto");
        bus.send(amsg, new CloudBusCallBack(msg) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    event.setError(reply.getError());
                }
                bus.publish(event);
            }
        });
    }

    /**
     * Returns JSON strings of the encrypted-field bundles: a null type returns both the
     * confidentiality and integrity bundles, "SM4" only confidentiality, "HMAC" only integrity,
     * and any other value an empty list.
     */
    private void handle(APIGetEncryptedFieldMsg msg) {
        APIGetEncryptedFieldReply reply = new APIGetEncryptedFieldReply();

        List<String> encryptedFields = new ArrayList<>();
        if (msg.getEncryptedType() == null || EncryptType.SM4.toString().equals(msg.getEncryptedType())) {
            encryptFacade.getConfidentialityEncryptionBundle().forEach(encryptedFieldBundle ->
                    encryptedFields.add(JSONObjectUtil.toJsonString(encryptedFieldBundle)));
        }

        if (msg.getEncryptedType() == null || EncryptType.HMAC.toString().equals(msg.getEncryptedType())) {
            encryptFacade.getIntegrityEncryptionBundle().forEach(encryptedFieldBundle ->
                    encryptedFields.add(JSONObjectUtil.toJsonString(encryptedFieldBundle)));
        }

        reply.setEncryptedFields(encryptedFields);
        bus.reply(msg, reply);
    }

    /**
     * Wraps encryptFacade.encrypt in a Retry annotated with three attempts at an interval of two;
     * each failed attempt logs the error and throws RetryException, and a successful
     * ErrorableValue is returned as-is.
     */
    final ErrorableValue<String> encrypt(String data, EncryptType type) {
        return new Retry<ErrorableValue<String>>() {
            @Override
            @RetryCondition(times = 3, interval = 2)
            protected ErrorableValue<String> call() {
                ErrorableValue<String> encrypt = encryptFacade.encrypt(data, type.toString());
                if (encrypt.isSuccess()) {
                    return encrypt;
                } else {
                    logger.error(String.format("encryption error : %s", encrypt.error));
                    throw new Retry.RetryException(String.format("encryption error : %s", encrypt.error));
                }
            }
        }.run();
    }

    /**
     * Runs the batch check as a chain task under a fixed signature; the reply reports passed only
     * when batchCheckDataIntegrity returns INTEGRITY_VERIFICATION_PASSED, and passed is true
     * outright when data protection is off.
     */
    private void handle(APICheckBatchDataIntegrityMsg msg) {
        APICheckBatchDataIntegrityReply reply = new APICheckBatchDataIntegrityReply();
        thdf.chainSubmit(new ChainTask(msg) {
            @Override
            public String getSyncSignature() {
                return "batch-data-integrity-check";
            }

            @Override
            public String getName() {
                return "batch-data-integrity-check";
            }

            @Override
            public void run(SyncTaskChain chain) {
                if (!SecurityMachineHelper.isDataProtectEnable()) {
                    reply.setPassed(true);
                    bus.reply(msg, reply);
                    // chain.next() follows every reply so the next queued check under this
                    // signature can start.
                    chain.next();
                    return;
                }
                reply.setPassed(CryptoConstant.INTEGRITY_VERIFICATION_PASSED.equals(encryptFacade.batchCheckDataIntegrity()));
                bus.reply(msg, reply);
                chain.next();
            }

            @Override
            protected int getSyncLevel() {
                return 5;
            }
        });
    }

    /**
     * Forwards to a StartDataProtectionMsg routed by the encrypt type string as its resource key,
     * then publishes the API event carrying any error from the reply.
     */
    private void handle(APIStartDataProtectionMsg msg) {
        APIStartDataProtectionEvent event = new APIStartDataProtectionEvent(msg.getId());
        StartDataProtectionMsg dataProtectionMsg = new StartDataProtectionMsg();
        dataProtectionMsg.setEncryptType(msg.getEncryptType());
        bus.makeTargetServiceIdByResourceUuid(dataProtectionMsg, "crypto", msg.getEncryptType());
        bus.send(dataProtectionMsg, new CloudBusCallBack(msg) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    event.setError(reply.getError());
                }
                bus.publish(event);
            }
        });
    }

    private void handleLocalMessage(Message msg) {
        // PrimaryStorageMessage is tested first, so any message implementing that interface is
        // passed through to the storage-specific handler even if a later branch would also match.
        if (msg instanceof PrimaryStorageMessage) {
            passThrough((PrimaryStorageMessage) msg);
        } else if (msg instanceof StartDataProtectionMsg) {
            handle((StartDataProtectionMsg) msg);
        } else if (msg instanceof AddIntegrityResourceMsg) {
            handle((AddIntegrityResourceMsg) msg);
        } else if (msg instanceof StartDataConfidentialityMsg) {
            handle((StartDataConfidentialityMsg) msg);
        } else if (msg instanceof AddIntegrityVerificationFileMsg) {
            handle((AddIntegrityVerificationFileMsg) msg);
        } else if (msg instanceof PrepareExternalPrimaryStorageEncryptedImageDownloadMsg) {
            // Both encrypted-image download messages are handed to the injected handler, which is
            // responsible for replying.
            zbsVolumeBackupImageDownloadHandler.handle((PrepareExternalPrimaryStorageEncryptedImageDownloadMsg) msg);
        } else if (msg instanceof DownloadExternalPrimaryStorageEncryptedImageMsg) {
            zbsVolumeBackupImageDownloadHandler.handle((DownloadExternalPrimaryStorageEncryptedImageMsg) msg);
        } else if (msg instanceof ValidateVolumeBackupEncryptionConversionMsg) {
            handle((ValidateVolumeBackupEncryptionConversionMsg) msg);
        } else if (msg instanceof ConvertVolumeBackupEncryptionMsg) {
            handle((ConvertVolumeBackupEncryptionMsg) msg);
        } else if (msg instanceof RefreshVolumeBackupMetadataMsg) {
            handle((RefreshVolumeBackupMetadataMsg) msg);
        } else if (msg instanceof DeleteVolumeBackupConversionPlaceholdersMsg) {
            handle((DeleteVolumeBackupConversionPlaceholdersMsg) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    /**
     * A null result from validate means the conversion is allowed; otherwise the error is attached
     * to an otherwise empty reply.
     */
    private void handle(ValidateVolumeBackupEncryptionConversionMsg msg) {
        MessageReply reply = new MessageReply();
        ErrorCode errorCode = volumeBackupEncryptionConversion.validate(msg.getVolume(), msg.isTargetEncrypted());
        if (errorCode != null) {
            reply.setError(errorCode);
        }

        bus.reply(msg, reply);
    }

    /**
     * The conversion is asynchronous; the reply is sent only from the completion, with the error
     * set on failure.
     */
    private void handle(ConvertVolumeBackupEncryptionMsg msg) {
        ConvertVolumeBackupEncryptionReply reply = new ConvertVolumeBackupEncryptionReply();
        volumeBackupEncryptionConversion.convert(msg.getVolume(), msg.isTargetEncrypted(), new Completion(msg) {
            @Override
            public void success() {
                bus.reply(msg, reply);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                reply.setError(errorCode);
                bus.reply(msg, reply);
            }
        });
    }

    /**
     * Refreshes metadata synchronously and always replies with success unless the call throws.
     */
    private void handle(RefreshVolumeBackupMetadataMsg msg) {
        MessageReply reply = new MessageReply();
        volumeBackupEncryptionConversion.refreshBackupMetadata(msg.getBackupUuids());
        bus.reply(msg, reply);
    }

    /**
     * Deletes the placeholder backups synchronously and always replies with success unless the
     * call throws.
     */
    private void handle(DeleteVolumeBackupConversionPlaceholdersMsg msg) {
        MessageReply reply = new MessageReply();
        volumeBackupEncryptionConversion.deleteConversionPlaceholders(msg.getPlaceholderBackupUuids());
        bus.reply(msg, reply);
    }

    /**
     * Rejects a duplicate of the same node type, node uuid and path, then dispatches on node type;
     * the local and host branches reply themselves, hence the returns, and an unknown node type
     * replies with an operr error.
     */
    private void handle(AddIntegrityVerificationFileMsg msg) {
        AddIntegrityVerificationFileReply reply = new AddIntegrityVerificationFileReply();
        if (Q.New(FileIntegrityVerificationVO.class)
                .eq(FileIntegrityVerificationVO_.nodeType, msg.getNodeType())
                .eq(FileIntegrityVerificationVO_.nodeUuid, msg.getNodeUuid())
                .eq(FileIntegrityVerificationVO_.path, msg.getPath()).isExists()) {
            reply.setError(Platform.operr("nodeType %s integrity file[path:%s] already exists", msg.getNodeType(), msg.getPath()));
            bus.reply(msg, reply);
            return;
        }

        try {
            switch (msg.getNodeType()) {
                case "managementNode":
                    addLocalFile(msg);
                    return;
                case "host":
                    addHostFile(msg);
                    return;
                default:
                    reply.setError(Platform.operr("invalid nodeType[%s]", msg.getNodeType()));
                    bus.reply(msg, reply);
            }
        } catch (Exception e) {
            // Any exception escaping the branch handlers, including a digest failure from
            // getLocalFileDigest, is wrapped in a CloudRuntimeException.
            throw new CloudRuntimeException(e);
        }
    }

    /**
     * Checks that the path exists on this management node and is not a directory, then digests it
     * locally with the requested hex type and stores the HMAC of that digest.
     */
    private void addLocalFile(AddIntegrityVerificationFileMsg msg) {
        AddIntegrityVerificationFileReply reply = new AddIntegrityVerificationFileReply();
        if (PathUtil.isDir(msg.getPath())) {
            reply.setError(Platform.operr("filed to add integrity file[%s.%s], it's a directory now.", msg.getNodeType(), msg.getPath()));
            bus.reply(msg, reply);
            return;
        }

        if (!PathUtil.exists(msg.getPath())) {
            reply.setError(Platform.operr("integrity file[%s.%s] is not exists", msg.getNodeType(), msg.getPath()));
            bus.reply(msg, reply);
            return;
        }

        // The hex type picks the DigestUtils method, for example "sha256" calls sha256Hex; a null
        // result means the row was stored.
        ErrorCode result = integrityEncryptAndPersist(msg, getLocalFileDigest(msg.getPath(), msg.getHexType()));
        if (result != null) {
            reply.setError(result);
        }

        bus.reply(msg, reply);
    }

    /**
     * Digests a file on a host over the shell at the host's management IP; a missing IP, or a host
     * missing from the database, ends with an operr reply before any command runs.
     */
    private void addHostFile(AddIntegrityVerificationFileMsg msg) {
        AddIntegrityVerificationFileReply reply = new AddIntegrityVerificationFileReply();
        String hostIp = Q.New(HostVO.class).select(HostAO_.managementIp)
                .eq(ResourceVO_.uuid, msg.getNodeUuid()).findValue();
        if (StringUtils.isEmpty(hostIp)) {
            reply.setError(Platform.operr("host %s is not exists", msg.getNodeUuid()));
            bus.reply(msg, reply);
            return;
        }

        // single-quote the command name and the path so the shell takes each as one literal word
        String quotedCommand = quoteShellWord(msg.getHexType() + "sum");
        String quotedPath = quoteShellWord(String.valueOf(msg.getPath()));
        // For hex type "sha256" and path /etc/a this runs 'sha256sum' '/etc/a' | awk '{print $1}',
        // so stdout holds only the hex digest field; any non-zero exit returns stderr in the
        // error.
        ShellResult res = ShellUtils.runAndReturn(String.format("%s %s | awk '{print $1}'", quotedCommand, quotedPath), hostIp);
        if (!res.isReturnCode(0)) {
            reply.setError(Platform.operr("Shell fail, because %s", res.getStderr()));
            bus.reply(msg, reply);
            return;
        }

        // Leading and trailing whitespace, such as the trailing newline, is stripped so the signed
        // text is the bare digest.
        ErrorCode result = integrityEncryptAndPersist(msg, StringUtils.strip(res.getStdout()));

        if (result != null) {
            reply.setError(result);
        }

        bus.reply(msg, reply);
    }

    /**
     * Wraps the word in single quotes and replaces each embedded quote with the close, escaped
     * quote, reopen sequence; for example a'b becomes 'a'\''b'.
     */
    private static String quoteShellWord(String word) {
        return "'" + word.replace("'", "'\\''") + "'";
    }

    /**
     * Signs the digest through the retrying helper and persists a new file-integrity row; any
     * RuntimeException from signing or persisting is returned as an operr error instead of being
     * thrown, and null means success.
     */
    private ErrorCode integrityEncryptAndPersist(AddIntegrityVerificationFileMsg msg, String data) {
        try {
            ErrorableValue encryptFacadeResult = encrypt(data, EncryptType.HMAC);
            FileIntegrityVerificationVO vo = new FileIntegrityVerificationVO();
            vo.setPath(msg.getPath());
            vo.setNodeUuid(msg.getNodeUuid());
            vo.setNodeType(msg.getNodeType());
            vo.setHexType(msg.getHexType());
            vo.setDigest((String) encryptFacadeResult.result);
            dbf.persist(vo);
            return null;
        } catch (RuntimeException exception) {
            return Platform.operr("add integrity file[%s.%s] fail, because %s", msg.getNodeType(), msg.getPath(),
                    exception.getMessage());
        }
    }

    // calls DigestUtils.<digestType>Hex(InputStream), e.g. sha256Hex
    private String getLocalFileDigest(String filePath, String digestType) {
        // The stream is opened before the reflective lookup, so a missing file fails first;
        // try-with-resources closes it on every path.
        try (FileInputStream fis = new FileInputStream(filePath)) {
            Class clazz = Class.forName(DigestUtils.class.getCanonicalName());
            String methodName = digestType + "Hex";
            // The static DigestUtils method is invoked through a fresh instance; a digest type
            // with no matching method ends in an exception that is rethrown as a
            // CloudRuntimeException.
            Object fileDigest = clazz.getMethod(methodName, InputStream.class).invoke(clazz.newInstance(), fis);
            return fileDigest.toString();
        } catch (Exception e) {
            throw new CloudRuntimeException(e);
        }
    }

    /**
     * Runs the factory's integrity verification for the requested resource type over the given
     * range in days as a chain task under a fixed signature; both outcomes reply and release the
     * chain.
     */
    private void handle(AddIntegrityResourceMsg msg) {
        AddIntegrityResourceReply reply = new AddIntegrityResourceReply();
        thdf.chainSubmit(new ChainTask(msg) {
            @Override
            public String getSyncSignature() {
                return "add-integrity-resource";
            }

            @Override
            public String getName() {
                return "add-integrity-resource";
            }

            @Override
            public void run(SyncTaskChain chain) {
                integrityResourceFactory.get(msg.getResourceType()).doIntegrityVerification(msg.getIntegrityResourceDataRangeInDays(), new Completion(chain) {
                    @Override
                    public void success() {
                        bus.reply(msg, reply);
                        chain.next();
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                        reply.setError(errorCode);
                        bus.reply(msg, reply);
                        chain.next();
                    }
                });
            }

            @Override
            protected int getSyncLevel() {
                return 2;
            }
        });
    }

    /**
     * Returns success at once, without queuing, when the encrypt driver already equals the
     * requested type; otherwise it switches the configs in a chain task under its own signature.
     */
    private void handle(StartDataConfidentialityMsg msg) {
        StartDataConfidentialityReply reply = new StartDataConfidentialityReply();
        if (Q.New(GlobalConfigVO.class).eq(GlobalConfigVO_.name, EncryptGlobalConfig.ENCRYPT_DRIVER.getName())
                .eq(GlobalConfigVO_.category, "encrypt").eq(GlobalConfigVO_.value, msg.getEncryptType()).isExists()) {
            bus.reply(msg, reply);
            return;
        }

        thdf.chainSubmit(new ChainTask(msg) {
            @Override
            public String getSyncSignature() {
                return "start-data-confidentiality";
            }

            @Override
            public String getName() {
                return "start-data-confidentiality";
            }

            @Override
            public void run(SyncTaskChain chain) {
                encryptAllConfidentiality(msg.getEncryptType(), new Completion(msg) {
                    @Override
                    public void success() {
                        bus.reply(msg, reply);
                        chain.next();
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                        reply.setError(errorCode);
                        bus.reply(msg, reply);
                        chain.next();
                    }
                });
            }

            @Override
            protected int getSyncLevel() {
                return 1;
            }
        });
    }

    /**
     * Drops local password encryption to None first, then sets the driver to the requested type,
     * and finally switches password encryption to SecurityResourceEncryption; the completion
     * always succeeds once these updates return.
     */
    @Transactional
    protected void encryptAllConfidentiality(String encryptType, Completion completion) {
        if (PasswordEncryptType.LocalEncryption.toString().equals(EncryptGlobalConfig.ENABLE_PASSWORD_ENCRYPT.value(String.class))) {
            EncryptGlobalConfig.ENABLE_PASSWORD_ENCRYPT.updateValue(PasswordEncryptType.None);
        }

        EncryptGlobalConfig.ENCRYPT_DRIVER.updateValue(encryptType);
        EncryptGlobalConfig.ENABLE_PASSWORD_ENCRYPT.updateValue(PasswordEncryptType.SecurityResourceEncryption.toString());
        completion.success();
    }

    /**
     * Re-signs every volume snapshot in a chain task; a failure for one snapshot is logged and
     * skipped, and the completion always succeeds.
     */
    private void startSnapshotEncrypted(Completion completion) {
        thdf.chainSubmit(new ChainTask(completion) {
            @Override
            public String getSyncSignature() {
                return "start-snapshot-encrypted";
            }

            @Override
            public String getName() {
                return "start-snapshot-encrypted";
            }

            @Override
            public void run(SyncTaskChain chain) {
                List<VolumeSnapshotVO> snapshots = Q.New(VolumeSnapshotVO.class).list();
                new While<>(snapshots).each((snapshot, wc) -> {
                    GetVolumeSnapshotEncryptedMsg encryptedMsg = new GetVolumeSnapshotEncryptedMsg();
                    encryptedMsg.setSnapshotUuid(snapshot.getUuid());
                    encryptedMsg.setPrimaryStorageUuid(snapshot.getPrimaryStorageUuid());
                    encryptedMsg.setPrimaryStorageInstallPath(snapshot.getPrimaryStorageInstallPath());
                    // Routed by the snapshot's primary storage uuid, matching the creation hooks.
                    bus.makeTargetServiceIdByResourceUuid(encryptedMsg, "snapshot.volume", snapshot.getPrimaryStorageUuid());
                    bus.send(encryptedMsg, new CloudBusCallBack(wc) {
                        @Override
                        public void run(MessageReply reply) {
                            if (!reply.isSuccess()) {
                                logger.warn(String.format("update signed text for snapshot[%s] error: %s",
                                        snapshot.getUuid(), reply.getError()));
                                wc.done();
                                return;
                            }

                            GetVolumeSnapshotEncryptedReply r = reply.castReply();
                            ErrorableValue encryptFacadeResult = encryptFacade.encrypt(r.getEncryptedResult(),
                                    EncryptType.HMAC.toString());
                            if (!encryptFacadeResult.isSuccess()) {
                                logger.warn(String.format("update signed text for snapshot[%s] error: %s",
                                        snapshot.getUuid(), encryptFacadeResult.error));
                                wc.done();
                                return;
                            }

                            // An existing row is updated instead of inserted, so re-running data
                            // protection keeps one signature per snapshot.
                            EncryptionIntegrityVO vo = Q.New(EncryptionIntegrityVO.class)
                                    .eq(EncryptionIntegrityVO_.resourceUuid, snapshot.getUuid())
                                    .eq(EncryptionIntegrityVO_.resourceType, VolumeSnapshotVO.class.getSimpleName()).find();
                            if (vo == null) {
                                vo = new EncryptionIntegrityVO();
                                vo.setResourceUuid(snapshot.getUuid());
                                vo.setResourceType(VolumeSnapshotVO.class.getSimpleName());
                                vo.setSignedText((String) encryptFacadeResult.result);
                                dbf.persist(vo);
                            } else {
                                vo.setSignedText((String) encryptFacadeResult.result);
                                dbf.update(vo);
                            }
                            wc.done();
                        }
                    });
                }).run(new WhileDoneCompletion(completion) {
                    // Per-item errors were already logged, so the error list is ignored and the
                    // step reports success.
                    @Override
                    public void done(ErrorCodeList errorCodeList) {
                        completion.success();
                        chain.next();
                    }
                });
            }

            @Override
            protected int getSyncLevel() {
                return 1;
            }
        });
    }

    /**
     * Re-signs every image in a chain task, the same way as snapshots: per-image failures are only
     * logged, existing rows are updated, and the completion always succeeds.
     */
    private void startImageEncrypted(Completion completion) {
        thdf.chainSubmit(new ChainTask(completion) {
            @Override
            public String getSyncSignature() {
                return "start-image-encrypted";
            }

            @Override
            public String getName() {
                return "start-image-encrypted";
            }

            @Override
            public void run(SyncTaskChain chain) {
                // Only the uuids are loaded, since the image service supplies the content to sign.
                List<String> imageUuids = Q.New(ImageVO.class).select(ResourceVO_.uuid).listValues();
                new While<>(imageUuids).each((imageUuid, wc) -> {
                    GetImageEncryptedMsg encryptedMsg = new GetImageEncryptedMsg();
                    encryptedMsg.setImageUuid(imageUuid);
                    bus.makeTargetServiceIdByResourceUuid(encryptedMsg, "image", imageUuid);
                    bus.send(encryptedMsg, new CloudBusCallBack(wc) {
                        @Override
                        public void run(MessageReply reply) {
                            if (!reply.isSuccess()) {
                                logger.warn(String.format("update signed text for image[%s] error: %s",
                                        imageUuid, reply.getError()));
                                wc.done();
                                return;
                            }

                            GetImageEncryptedReply r = reply.castReply();
                            ErrorableValue encryptFacadeResult = encryptFacade.encrypt(r.getEncryptedResults(),
                                    EncryptType.HMAC.toString());
                            if (!encryptFacadeResult.isSuccess()) {
                                logger.warn(String.format("update signed text for image[%s] error: %s",
                                        imageUuid, encryptFacadeResult.error));
                                wc.done();
                                return;
                            }

                            EncryptionIntegrityVO vo = Q.New(EncryptionIntegrityVO.class)
                                    .eq(EncryptionIntegrityVO_.resourceUuid, imageUuid)
                                    .eq(EncryptionIntegrityVO_.resourceType, ImageVO.class.getSimpleName()).find();
                            if (vo == null) {
                                vo = new EncryptionIntegrityVO();
                                vo.setResourceUuid(imageUuid);
                                vo.setResourceType(ImageVO.class.getSimpleName());
                                vo.setSignedText((String) encryptFacadeResult.result);
                                dbf.persist(vo);
                            } else {
                                vo.setSignedText((String) encryptFacadeResult.result);
                                dbf.update(vo);
                            }
                            wc.done();
                        }
                    });
                }).run(new WhileDoneCompletion(completion) {
                    @Override
                    public void done(ErrorCodeList errorCodeList) {
                        completion.success();
                        chain.next();
                    }
                });
            }

            @Override
            protected int getSyncLevel() {
                return 1;
            }
        });
    }

    /**
     * Re-signs every image cache on primary storage of a crypto-factory type; unlike snapshots and
     * images, a failure is recorded and fails the completion once all caches have been tried.
     */
    private void startImageCacheEncrypted(Completion completion) {
        // Each failure overwrites the holder, so with several failing caches only the last error
        // reached is reported.
        AtomicReference<ErrorCode> errorCodeHolder = new AtomicReference<>(null);
        if (encryptImageCacheTypes.isEmpty()) {
            logger.debug("no encrypted image cache");
            completion.success();
            return;
        }

        thdf.chainSubmit(new ChainTask(completion) {
            @Override
            public String getSyncSignature() {
                return "start-image-cache-encrypted";
            }

            @Override
            public String getName() {
                return "start-image-cache-encrypted";
            }

            @Override
            public void run(SyncTaskChain chain) {
                List<String> psUuids = Q.New(PrimaryStorageVO.class).select(ResourceVO_.uuid)
                        .in(PrimaryStorageAO_.type, encryptImageCacheTypes).listValues();
                List<ImageCacheVO> caches = new ArrayList<>();
                // With no matching primary storage the cache query is skipped and the list stays
                // empty.
                if (!psUuids.isEmpty()) {
                    caches = Q.New(ImageCacheVO.class).in(ImageCacheVO_.primaryStorageUuid, psUuids).list();
                }

                new While<>(caches).each((cache, wc) -> {
                    // Unlike getImageHashValue, no host uuid is set on the request here.
                    GetImageHashValueMsg msg = new GetImageHashValueMsg();
                    msg.setInstallPath(cache.getInstallUrl());
                    msg.setResourceUuid(String.valueOf(cache.getId()));
                    msg.setResourceType(ImageCacheVO.class.getSimpleName());
                    msg.setPrimaryStorageUuid(cache.getPrimaryStorageUuid());
                    bus.makeTargetServiceIdByResourceUuid(msg, "crypto", cache.getPrimaryStorageUuid());
                    bus.send(msg, new CloudBusCallBack(wc) {
                        @Override
                        public void run(MessageReply reply) {
                            if (!reply.isSuccess()) {
                                errorCodeHolder.set(reply.getError());
                                wc.done();
                                return;
                            }

                            GetImageHashValueReply r = reply.castReply();
                            ErrorableValue encryptFacadeResult = encryptFacade.encrypt(r.getHashValue(),
                                    EncryptType.HMAC.toString());
                            if (!encryptFacadeResult.isSuccess()) {
                                errorCodeHolder.set(encryptFacadeResult.error);
                                wc.done();
                                return;
                            }

                            EncryptionIntegrityVO vo = Q.New(EncryptionIntegrityVO.class)
                                    .eq(EncryptionIntegrityVO_.resourceUuid, String.valueOf(cache.getId()))
                                    .eq(EncryptionIntegrityVO_.resourceType, ImageCacheVO.class.getSimpleName()).find();
                            if (vo == null) {
                                vo = new EncryptionIntegrityVO();
                                vo.setResourceUuid(String.valueOf(cache.getId()));
                                vo.setResourceType(ImageCacheVO.class.getSimpleName());
                                vo.setSignedText((String) encryptFacadeResult.result);
                                dbf.persist(vo);
                            } else {
                                vo.setSignedText((String) encryptFacadeResult.result);
                                dbf.update(vo);
                            }
                            wc.done();
                        }
                    });
                }).run(new WhileDoneCompletion(completion) {
                    @Override
                    public void done(ErrorCodeList errorCodeList) {
                        // All caches have been attempted by this point, since failures call done
                        // rather than ending the loop early.
                        if (errorCodeHolder.get() == null) {
                            completion.success();
                        } else {
                            completion.fail(errorCodeHolder.get());
                        }
                        chain.next();
                    }
                });
            }

            @Override
            protected int getSyncLevel() {
                return 1;
            }
        });
    }

    /**
     * Skips all work when the encrypt driver already equals the requested type; otherwise it runs
     * four steps in order inside a chain task: switch confidentiality, then re-sign snapshots,
     * images and image caches.
     */
    private void handle(StartDataProtectionMsg msg) {
        if (Q.New(GlobalConfigVO.class).eq(GlobalConfigVO_.name, EncryptGlobalConfig.ENCRYPT_DRIVER.getName())
                .eq(GlobalConfigVO_.category, "encrypt").eq(GlobalConfigVO_.value, msg.getEncryptType()).isExists()) {
            StartDataProtectionReply reply = new StartDataProtectionReply();
            bus.reply(msg, reply);
            return;
        }

        thdf.chainSubmit(new ChainTask(msg) {
            @Override
            public String getSyncSignature() {
                return "start-data-protection";
            }

            @Override
            public String getName() {
                return "start-data-protection";
            }

            @Override
            public void run(SyncTaskChain chain) {
                StartDataProtectionReply reply = new StartDataProtectionReply();

                FlowChain flowChain = FlowChainBuilder.newSimpleFlowChain();
                flowChain.setName("start-data-protection");
                // The confidentiality step goes through the bus to this service's own handler,
                // which runs it as a separate chain task; that handler's early exit cannot trigger
                // here because the driver value was just checked.
                flowChain.then(new NoRollbackFlow() {
                    @Override
                    public void run(FlowTrigger trigger, Map data) {
                        StartDataConfidentialityMsg cmsg = new StartDataConfidentialityMsg();
                        cmsg.setEncryptType(msg.getEncryptType());
                        bus.makeLocalServiceId(cmsg, "crypto");
                        bus.send(cmsg, new CloudBusCallBack(trigger) {
                            @Override
                            public void run(MessageReply r) {
                                if (!r.isSuccess()) {
                                    trigger.fail(r.getError());
                                    return;
                                }
                                trigger.next();
                            }
                        });
                    }
                }).then(new NoRollbackFlow() {
                    @Override
                    public void run(FlowTrigger trigger, Map data) {
                        startSnapshotEncrypted(new Completion(trigger) {
                            @Override
                            public void success() {
                                trigger.next();
                            }

                            @Override
                            public void fail(ErrorCode errorCode) {
                                trigger.fail(errorCode);
                            }
                        });
                    }
                }).then(new NoRollbackFlow() {
                    @Override
                    public void run(FlowTrigger trigger, Map data) {
                        startImageEncrypted(new Completion(trigger) {
                            @Override
                            public void success() {
                                trigger.next();
                            }

                            @Override
                            public void fail(ErrorCode errorCode) {
                                trigger.fail(errorCode);
                            }
                        });
                    }
                }).then(new NoRollbackFlow() {
                    @Override
                    public void run(FlowTrigger trigger, Map data) {
                        startImageCacheEncrypted(new Completion(trigger) {
                            @Override
                            public void success() {
                                trigger.next();
                            }

                            @Override
                            public void fail(ErrorCode errorCode) {
                                trigger.fail(errorCode);
                            }
                        });
                    }
                }).done(new FlowDoneHandler(msg) {
                    @Override
                    public void handle(Map data) {
                        bus.reply(msg, reply);
                        // chain.next() runs after both the success and the error reply, so the
                        // start-data-protection queue always advances.
                        chain.next();
                    }
                }).error(new FlowErrorHandler(msg) {
                    @Override
                    public void handle(ErrorCode errCode, Map data) {
                        reply.setError(errCode);
                        bus.reply(msg, reply);
                        chain.next();
                    }
                }).start();
            }

            @Override
            protected int getSyncLevel() {
                return 1;
            }
        });
    }

    /**
     * Builds a storage-specific PrimaryStorage from the registered factory for every message and
     * lets it handle the message; a primary storage uuid with no row gets an error reply instead.
     */
    private void passThrough(PrimaryStorageMessage msg) {
        PrimaryStorageVO vo = dbf.findByUuid(msg.getPrimaryStorageUuid(), PrimaryStorageVO.class);
        if (vo == null) {
            String err = String.format("cannot find PrimaryStorage[uuid:%s], it may have been deleted",
                    msg.getPrimaryStorageUuid());
            bus.replyErrorByMessageType((Message) msg, err);
            return;
        }

        // An unregistered storage type throws here rather than replying.
        CryptoPrimaryStorageFactory factory = getCryptoPrimaryStorageFactory(vo.getType());
        PrimaryStorage cryptoPS = Platform.New(() -> factory.getPrimaryStorage(vo));
        cryptoPS.handleMessage((Message) msg);
    }

    @Override
    public String getId() {
        // The "crypto" service id is also the target used by makeLocalServiceId and
        // makeTargetServiceIdByResourceUuid elsewhere in this class.
        return bus.makeLocalServiceId("crypto");
    }

    /**
     * Signs an audit record by HMAC over its request dump followed by its response dump; with a
     * null request dump and a response of "{}", the signed text is "null{}".
     */
    @Override
    public void saveEncryptAfterSaveAudits(AuditsVO auditsVO) {
        if (!isSecurityResourceEncryption()) return;

        String value = auditsVO.getRequestDump() + auditsVO.getResponseDump();
        try {
            ErrorableValue encryptFacadeResult = encrypt(value, EncryptType.HMAC);
            // The audit row is reloaded before setting the signature so the update applies to the
            // current database state.
            auditsVO = dbf.reload(auditsVO);
            auditsVO.setSignedText((String) encryptFacadeResult.result);
            dbf.update(auditsVO);
        } catch (RuntimeException exception) {
            logger.error(String.format("encryption AuditsVO[id:%d] error: %s", auditsVO.getId(), exception.getMessage()));
        }
    }

    /**
     * Joins name, category, default value and value with no separator; for name "a", category "b",
     * default "1" and value "2" the result is "ab12".
     */
    public String getGlobalConfigEncrypt(GlobalConfigInventory inventory) {
        StringBuilder sb = new StringBuilder(inventory.getName()).append(inventory.getCategory())
                .append(inventory.getDefaultValue()).append(inventory.getValue());
        return sb.toString();
    }

    /**
     * Only refreshes a signature row that already exists for the config, looked up by its id as
     * text; a config with no row stays unsigned.
     */
    public void saveSaveEncryptAfterUpdateClobalConfig(GlobalConfigInventory inventory) {
        if (!isSecurityResourceEncryption()) return;

        EncryptionIntegrityVO vo = Q.New(EncryptionIntegrityVO.class).eq(EncryptionIntegrityVO_.resourceUuid, String.valueOf(inventory.getId()))
                .eq(EncryptionIntegrityVO_.resourceType, GlobalConfigVO.class.getSimpleName()).find();
        if (vo == null) return;

        try {
            ErrorableValue encryptFacadeResult = encrypt(getGlobalConfigEncrypt(inventory), EncryptType.HMAC);
            vo.setSignedText((String) encryptFacadeResult.result);
            dbf.update(vo);
        } catch (RuntimeException exception) {
            logger.error(String.format("encryption error: %s", exception.getMessage()));
        }
    }

    /**
     * Signs a newly saved record: the concrete class is loaded by name, its encrypt-annotated
     * columns are selected by primary key, their values are joined in column order, and the HMAC
     * is stored as a new row typed by the class's simple name.
     */
    @Override
    public void encryptAfterSaveDbRecord(ResourceVO resourceVO) {
        if (!isSecurityResourceEncryption()) {
            return;
        }

        try {
            Class clazz = Class.forName(resourceVO.getConcreteResourceType());
            String primaryKey = EntityMetadata.getPrimaryKeyField(clazz).getName();
            List<String> encryptColumns = EntityMetadata.getEncryptColumn(clazz);
            String selectColumn = String.join(", ", encryptColumns);
            // For encrypt columns [password, token], primary key uuid and class Foo, this builds
            // "select password, token from Foo where uuid = :uuid".
            Tuple tuple = SQL.New(String.format("select %s from %s where %s = :uuid", selectColumn,
                    clazz.getSimpleName(), primaryKey), Tuple.class).param("uuid", resourceVO.getUuid()).find();
            StringBuilder sb = new StringBuilder();
            // Values are appended in the same order as encryptColumns with no separator, so a null
            // column becomes the text "null".
            for (int i = 0; i < encryptColumns.size(); i++) {
                sb.append(tuple.get(i));
            }

            ErrorableValue result = encrypt(sb.toString(), EncryptType.HMAC);
            EncryptionIntegrityVO integrityVO = new EncryptionIntegrityVO();
            integrityVO.setResourceType(clazz.getSimpleName());
            integrityVO.setSignedText(result.result.toString());
            integrityVO.setResourceUuid(resourceVO.getUuid());
            dbf.persist(integrityVO);
        } catch (ClassNotFoundException e) {
            logger.warn(String.format("Unable to generate class for %s", resourceVO.getResourceType()), e);
        } catch (RuntimeException exception) {
            logger.error(String.format("encryption error: %s", exception.getMessage()));
        }
    }

    /**
     * Re-signs an updated record in the same way as encryptAfterSaveDbRecord, but only updates an
     * existing signature row; a record that was never signed is logged and left unsigned.
     */
    @Override
    public void encryptAfterUpdateDbRecord(ResourceVO resourceVO) {
        if (!isSecurityResourceEncryption()) {
            return;
        }

        try {
            Class clazz = Class.forName(resourceVO.getConcreteResourceType());
            EncryptionIntegrityVO vo = Q.New(EncryptionIntegrityVO.class).eq(EncryptionIntegrityVO_.resourceUuid, resourceVO.getUuid())
                    .eq(EncryptionIntegrityVO_.resourceType, clazz.getSimpleName()).find();
            if (vo == null) {
                logger.error(String.format("%s[%s] is not encrypt", resourceVO.getResourceType(), resourceVO.getUuid()));
                return;
            }

            String primaryKey = EntityMetadata.getPrimaryKeyField(clazz).getName();
            List<String> encryptColumns = EntityMetadata.getEncryptColumn(clazz);
            String selectColumn = String.join(", ", encryptColumns);
            Tuple tuple = SQL.New(String.format("select %s from %s where %s = :uuid", selectColumn,
                    clazz.getSimpleName(), primaryKey), Tuple.class).param("uuid", resourceVO.getUuid()).find();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < encryptColumns.size(); i++) {
                sb.append(tuple.get(i));
            }

            ErrorableValue encryptFacadeResult = encrypt(sb.toString(), EncryptType.HMAC);
            vo.setSignedText((String) encryptFacadeResult.result);
            dbf.update(vo);
        } catch (ClassNotFoundException e) {
            logger.warn(String.format("Unable to generate class for %s", resourceVO.getResourceType()), e);
        } catch (RuntimeException e) {
            logger.error(String.format("encryption error: %s", e.getMessage()));
        }
    }

    /**
     * Nothing is signed at this point, so the completion succeeds at once; signing happens in
     * afterVolumeSnapshotGroupCreated.
     */
    @Override
    public void afterVolumeLiveSnapshotGroupCreatedOnBackend(CreateVolumesSnapshotOverlayInnerMsg msg, TakeVolumesSnapshotOnKvmReply treply, Completion completion) {
        completion.success();
    }

    @Override
    public void afterVolumeLiveSnapshotGroupCreationFailsOnBackend(CreateVolumesSnapshotOverlayInnerMsg msg, TakeVolumesSnapshotOnKvmReply treply) {

    }

    /**
     * Signs every snapshot in a new group, except when the group is application-consistent, in
     * which case it succeeds without signing.
     */
    @Override
    public void afterVolumeSnapshotGroupCreated(VolumeSnapshotGroupInventory snapshotGroup, ConsistentType consistentType, Completion completion) {
        if (!isSecurityResourceEncryption()) {
            completion.success();
            return;
        }

        if (consistentType == ConsistentType.Application) {
            completion.success();
            return;
        }

        List<GetVolumeSnapshotEncryptedMsg> msgs = new ArrayList<>();
        for (VolumeSnapshotGroupRefInventory snapshot : snapshotGroup.getVolumeSnapshotRefs()) {
            GetVolumeSnapshotEncryptedMsg encryptedMsg = new GetVolumeSnapshotEncryptedMsg();
            encryptedMsg.setSnapshotUuid(snapshot.getVolumeSnapshotUuid());
            // The primary storage uuid comes from the snapshot row, while the install path comes
            // from the group reference.
            String primaryStorageUuid = Q.New(VolumeSnapshotVO.class)
                    .select(VolumeSnapshotAO_.primaryStorageUuid)
                    .eq(ResourceVO_.uuid, snapshot.getVolumeSnapshotUuid()).findValue();
            encryptedMsg.setPrimaryStorageUuid(primaryStorageUuid);
            encryptedMsg.setPrimaryStorageInstallPath(snapshot.getVolumeSnapshotInstallPath());
            bus.makeTargetServiceIdByResourceUuid(encryptedMsg, "snapshot.volume", primaryStorageUuid);
            msgs.add(encryptedMsg);
        }

        getVolumeSnapshotEncryptedResults(msgs, completion);
    }

    /**
     * Signs a single new snapshot through the same routine as groups, using a one-element list.
     */
    @Override
    public void afterVolumeSnapshotCreated(VolumeSnapshotInventory snapshot, Completion completion) {
        if (!isSecurityResourceEncryption()) {
            completion.success();
            return;
        }

        GetVolumeSnapshotEncryptedMsg encryptedMsg = new GetVolumeSnapshotEncryptedMsg();
        encryptedMsg.setSnapshotUuid(snapshot.getUuid());
        encryptedMsg.setPrimaryStorageUuid(snapshot.getPrimaryStorageUuid());
        encryptedMsg.setPrimaryStorageInstallPath(snapshot.getPrimaryStorageInstallPath());
        bus.makeTargetServiceIdByResourceUuid(encryptedMsg, "snapshot.volume",
                snapshot.getPrimaryStorageUuid());
        getVolumeSnapshotEncryptedResults(Collections.singletonList(encryptedMsg), completion);
    }

    /**
     * Requests each snapshot's content from its primary storage, signs it and inserts a new row;
     * the first transport or signing error is added and allDone is called instead of done, and the
     * completion then fails with the first collected cause.
     */
    private void getVolumeSnapshotEncryptedResults(List<GetVolumeSnapshotEncryptedMsg> encryptedMsgs, Completion completion) {
        new While<>(encryptedMsgs).each((encryptedMsg, wc) -> {
            bus.send(encryptedMsg, new CloudBusCallBack(wc) {
                @Override
                public void run(MessageReply reply) {
                    if (!reply.isSuccess()) {
                        wc.addError(reply.getError());
                        wc.allDone();
                        return;
                    }

                    GetVolumeSnapshotEncryptedReply r = reply.castReply();

                    ErrorableValue encryptFacadeResult = encryptFacade.encrypt(r.getEncryptedResult(),
                            EncryptType.HMAC.toString());
                    if (!encryptFacadeResult.isSuccess()) {
                        logger.error(String.format("encryption error: %s", encryptFacadeResult.error));
                        wc.addError(encryptFacadeResult.error);
                        wc.allDone();
                        return;
                    }

                    EncryptionIntegrityVO vo = new EncryptionIntegrityVO();
                    vo.setSignedText((String) encryptFacadeResult.result);
                    vo.setResourceUuid(encryptedMsg.getSnapshotUuid());
                    vo.setResourceType(VolumeSnapshotVO.class.getSimpleName());
                    // Rows persisted for snapshots handled before a failure remain, even though
                    // the overall completion fails.
                    dbf.persist(vo);
                    wc.done();
                }
            });
        }).run(new WhileDoneCompletion(completion) {
            @Override
            public void done(ErrorCodeList errorCodeList) {
                if (!errorCodeList.getCauses().isEmpty()) {
                    completion.fail(errorCodeList.getCauses().get(0));
                    return;
                }

                completion.success();
            }
        });
    }
}
