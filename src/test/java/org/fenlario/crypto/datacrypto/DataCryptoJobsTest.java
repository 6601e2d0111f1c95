/*
 * Exercises data protection and integrity signing in the crypto service against a device simulator
 * registered as the data-protection security machine. boot starts the management node and
 * simulator, creates a secret resource pool with one machine and an active key, names that pool in
 * global config, and persists a host and an account used by later tests. Tests share that node and
 * run in order: the first two run with protection off, test 3 switches it on, and the rest check
 * that EncryptionIntegrityVO signatures (HMACs over chosen fields) are written on create or update
 * and rechecked later. Expected signatures are computed with the same EncryptFacade through hmac,
 * so tests compare against the live driver and not fixed strings.
 */
package org.fenlario.crypto.datacrypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.apache.commons.codec.digest.DigestUtils;
import org.fenlario.boot.ApiCaller;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.config.GlobalConfigVO;
import org.fenlario.core.config.GlobalConfigVO_;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.encrypt.EncryptFacade;
import org.fenlario.core.encrypt.EncryptGlobalConfig;
import org.fenlario.crypto.datacrypto.api.APIAddIntegrityResourceMsg;
import org.fenlario.crypto.datacrypto.api.APICheckBatchDataIntegrityMsg;
import org.fenlario.crypto.datacrypto.api.APICheckBatchDataIntegrityReply;
import org.fenlario.crypto.datacrypto.api.APIStartDataProtectionMsg;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;
import org.fenlario.crypto.datacrypto.integrity.AuditIntegrityFactory;
import org.fenlario.crypto.datacrypto.integrity.IscsiServerIntegrityFactory;
import org.fenlario.crypto.securitymachine.SecurityMachineErrors;
import org.fenlario.crypto.securitymachine.SecurityMachineGlobalConfig;
import org.fenlario.crypto.securitymachine.SecurityMachineHelper;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateFlkSecSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateSecretResourcePoolEvent;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIDeleteSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIAddFlkSecSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.crypto.volume.ImageStoreEncryptionCreateImageExtension;
import org.fenlario.crypto.volume.ZbsEncryptedCbdResizeExtension;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.encrypt.APIGetEncryptedFieldMsg;
import org.fenlario.header.core.encrypt.APIGetEncryptedFieldReply;
import org.fenlario.header.core.encrypt.AddIntegrityVerificationFileMsg;
import org.fenlario.header.core.encrypt.EncryptionIntegrityVO;
import org.fenlario.header.core.encrypt.EncryptionIntegrityVO_;
import org.fenlario.header.core.encrypt.FileIntegrityVerificationVO;
import org.fenlario.header.core.encrypt.FileIntegrityVerificationVO_;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.identity.AccountVO;
import org.fenlario.header.image.ImageVO;
import org.fenlario.header.longjob.LongJobVO;
import org.fenlario.header.message.APIEvent;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.header.rest.RESTFacadeImpl;
import org.fenlario.header.storage.primary.ImageCacheInventory;
import org.fenlario.header.storage.primary.ImageCacheVO;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.header.storage.snapshot.CommitVolumeSnapshotAsImageOnPrimaryStorageMsg;
import org.fenlario.header.storage.snapshot.ConsistentType;
import org.fenlario.header.storage.snapshot.VolumeSnapshotInventory;
import org.fenlario.header.storage.snapshot.VolumeSnapshotVO;
import org.fenlario.header.storage.snapshot.group.VolumeSnapshotGroupInventory;
import org.fenlario.header.storage.snapshot.group.VolumeSnapshotGroupRefInventory;
import org.fenlario.header.vo.ResourceVO;
import org.fenlario.header.volume.ResizeVolumeStruct;
import org.fenlario.header.volume.VolumeProtocol;
import org.fenlario.header.volume.VolumeType;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.iam2.entity.IAM2VirtualIDRoleRefVO;
import org.fenlario.kvm.KVMHostVO;
import org.fenlario.loginControl.entity.AccessControlRuleVO;
import org.fenlario.simulator.DeviceSimulator;
import org.fenlario.storage.device.iscsi.IscsiServerVO;
import org.fenlario.zwatch.migratedb.AuditsVO;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The data-protection jobs against a FlkSec machine simulator set as the data-protection pool; the
 * tests share one management node and run in order (protection is switched on on the way).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DataCryptoJobsTest {
    /**
     * Simulator listening on the address given to the machine in boot.
     */
    private static DeviceSimulator sim;
    /**
     * Pool created in boot; named as the data-protection pool and deleted in stop.
     */
    private static String poolUuid;
    /**
     * Crypto manager bean whose extension hooks are called directly in the later tests.
     */
    private static CryptoManagerImpl cmi;
    private static DatabaseFacade dbf;
    /**
     * Persisted host with a password; its uuid is the target node for file, image-hash and
     * image-cache calls.
     */
    private static KVMHostVO host;
    /**
     * Persisted account whose password "account-password" is what tests 6 and 7 expect to be
     * signed.
     */
    private static AccountVO account;

    @BeforeAll
    static void boot() throws Exception {
        ApiCaller.boot();
        cmi = ApiCaller.bean(CryptoManagerImpl.class);
        dbf = ApiCaller.bean(DatabaseFacade.class);
        sim = DeviceSimulator.start();
        // Same address the machine is registered with below, so the pool reaches the simulator.
        sim.listen("127.0.0.21");
        APICreateFlkSecSecretResourcePoolMsg pool = new APICreateFlkSecSecretResourcePoolMsg();
        pool.setName("pool");
        pool.setModel("FlkSec");
        pool.setType("OrdinarySecurityMachine");
        poolUuid = ((APICreateSecretResourcePoolEvent) ApiCaller.call(pool)).getInventory().getUuid();
        APIAddFlkSecSecurityMachineMsg machine = new APIAddFlkSecSecurityMachineMsg();
        machine.setName("machine");
        machine.setManagementIp("127.0.0.21");
        machine.setPort(sim.getPort());
        machine.setModel("FlkSec");
        machine.setType("CloudSecurityMachine");
        machine.setSecretResourcePoolUuid(poolUuid);
        assertNull(error(ApiCaller.call(machine)));
        APISetSecurityMachineKeyMsg key = new APISetSecurityMachineKeyMsg();
        key.setUuid(poolUuid);
        // An active key is set before the pool is named for data protection; protection itself
        // only starts in test 3.
        key.setType("Active");
        key.setTokenName("token");
        assertNull(error(ApiCaller.call(key)));
        SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_DATA_PROTECT.updateValue(poolUuid);

        host = resource(new KVMHostVO());
        host.setManagementIp("127.0.0.1");
        host.setPassword("host-password");
        dbf.persist(host);
        account = new AccountVO();
        account.setUuid(Platform.getUuid());
        account.setPassword("account-password");
        dbf.persist(account);
    }

    @AfterAll
    static void stop() {
        // Reverts every global config changed by boot and test 3 before deleting the pool and
        // stopping the simulator.
        EncryptGlobalConfig.ENABLE_PASSWORD_ENCRYPT.updateValue("None");
        EncryptGlobalConfig.ENCRYPT_DRIVER.updateValue("default");
        SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_DATA_PROTECT.updateValue("None");
        APIDeleteSecretResourcePoolMsg msg = new APIDeleteSecretResourcePoolMsg();
        msg.setUuid(poolUuid);
        ApiCaller.call(msg);
        sim.stop();
    }

    private static <T extends ResourceVO> T resource(T vo) {
        // Only assigns a fresh uuid; nothing is persisted here.
        vo.setUuid(Platform.getUuid());
        return vo;
    }

    private static ErrorCode error(Message answer) {
        // Events and replies keep their error in different classes; any other Message type throws
        // ClassCastException here.
        return answer instanceof APIEvent ? ((APIEvent) answer).getError() : ((MessageReply) answer).getError();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Message> T api(APIMessage msg) {
        return (T) ApiCaller.call(msg);
    }

    @SuppressWarnings("unchecked")
    private static <T extends MessageReply> T send(NeedReplyMessage msg) {
        CloudBus bus = ApiCaller.bean(CloudBus.class);
        // Addresses the message to the local "crypto" service so internal messages such as file
        // registration and image hashing reach their handler without an API wrapper.
        bus.makeLocalServiceId(msg, "crypto");
        return (T) bus.call(msg);
    }

    /**
     * Turns a callback-style call into a blocking one: null on success, the error code on failure,
     * and TimeoutException if neither completion fires within 60 seconds.
     */
    private static ErrorCode run(Consumer<Completion> body) throws Exception {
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
        return done.get(60, TimeUnit.SECONDS);
    }

    private static String hmac(String data) {
        // HMAC computed by the currently configured driver, giving the value a stored signature
        // must equal.
        return ApiCaller.bean(EncryptFacade.class).encrypt(data, "HMAC").result;
    }

    private static String signed(Class<?> type, String uuid) {
        // Returns the signed text stored for a resource type (by simple class name) and id, or
        // null when there is no row; types keyed by numeric id pass the id as a string.
        return Q.New(EncryptionIntegrityVO.class).select(EncryptionIntegrityVO_.signedText)
                .eq(EncryptionIntegrityVO_.resourceType, type.getSimpleName())
                .eq(EncryptionIntegrityVO_.resourceUuid, uuid).findValue();
    }

    private static boolean batchCheckPasses() {
        APICheckBatchDataIntegrityMsg msg = new APICheckBatchDataIntegrityMsg();
        // Checks every AccountVO row; the reply must carry no error, and isPassed tells whether
        // all signatures still match.
        msg.setResourceType(AccountVO.class.getSimpleName());
        APICheckBatchDataIntegrityReply reply = api(msg);
        assertNull(reply.getError());
        return reply.isPassed();
    }

    private static ImageCacheVO imageCache(String psType, String installUrl) {
        PrimaryStorageVO ps = resource(new PrimaryStorageVO());
        ps.setType(psType);
        dbf.persist(ps);
        ImageCacheVO cache = new ImageCacheVO();
        cache.setPrimaryStorageUuid(ps.getUuid());
        cache.setInstallUrl(installUrl);
        // persistAndRefresh is needed to read back the generated id, which is the integrity key
        // for image caches.
        return dbf.persistAndRefresh(cache);
    }

    private static VolumeSnapshotVO snapshot(String path) {
        VolumeSnapshotVO vo = resource(new VolumeSnapshotVO());
        // Random primary storage uuid with no row behind it; only the install path matters for
        // signing.
        vo.setPrimaryStorageUuid(Platform.getUuid());
        vo.setPrimaryStorageInstallPath(path);
        dbf.persist(vo);
        return vo;
    }

    @Test
    @Order(1)
    void interceptorRejectsWhileProtectionIsOff() {
        APIStartDataProtectionMsg start = new APIStartDataProtectionMsg();
        // An unknown encrypt type is rejected even before protection is on.
        start.setEncryptType("Nope");
        assertNotNull(error(api(start)));

        APIAddIntegrityResourceMsg add = new APIAddIntegrityResourceMsg();
        add.setResourceType(AccountVO.class.getSimpleName());
        // Adding integrity resources requires protection to be on, so it fails with the
        // crypto-disabled code.
        assertEquals(SecurityMachineErrors.CRYPTO_DISABLE_ERROR.toString(), error(api(add)).getCode());

        APICheckBatchDataIntegrityMsg check = new APICheckBatchDataIntegrityMsg();
        check.setResourceType("Nope");
        assertNotNull(error(api(check)));
    }

    @Test
    @Order(2)
    void batchCheckPassesWhileProtectionIsOff() {
        // Nothing is signed yet and protection is off, so the batch check reports passed.
        assertTrue(batchCheckPasses());
    }

    @Test
    @Order(3)
    void startDataProtectionSignsSnapshotsImagesAndCaches() {
        // These rows exist before protection starts, so the start call must back-fill their
        // signatures.
        VolumeSnapshotVO snap = snapshot("/snap/1");
        ImageVO image = resource(new ImageVO());
        image.setUrl("http://127.0.0.1/image.qcow2");
        dbf.persist(image);
        ImageCacheVO cache = imageCache("Ceph", "ceph://pool/cache-1");

        APIStartDataProtectionMsg msg = new APIStartDataProtectionMsg();
        msg.setEncryptType("FlkSec");
        assertNull(error(api(msg)));

        assertEquals("FlkSec", EncryptGlobalConfig.ENCRYPT_DRIVER.value());
        assertEquals("SecurityResourceEncryption", EncryptGlobalConfig.ENABLE_PASSWORD_ENCRYPT.value());
        assertTrue(SecurityMachineHelper.isDataProtectEnable());
        // Snapshots and images are signed over the SHA-256 hex of their path or URL, e.g.
        // "/snap/1" is hashed and the hex text is then HMACed.
        assertEquals(hmac(DigestUtils.sha256Hex("/snap/1")), signed(VolumeSnapshotVO.class, snap.getUuid()));
        assertEquals(hmac(DigestUtils.sha256Hex(image.getUrl())), signed(ImageVO.class, image.getUuid()));
        // A Ceph image cache is signed over its raw install URL without hashing, stored under the
        // cache id.
        assertEquals(hmac("ceph://pool/cache-1"), signed(ImageCacheVO.class, String.valueOf(cache.getId())));
    }

    @Test
    @Order(4)
    void startDataProtectionAsLongJob() throws Exception {
        // Driver is reset first so the check below can only pass if the long job itself switches
        // it back.
        EncryptGlobalConfig.ENCRYPT_DRIVER.updateValue("default");
        LongJobVO job = new LongJobVO();
        // The long job reads the encrypt type from its JSON job data.
        job.setJobData("{\"encryptType\":\"FlkSec\"}");
        CompletableFuture<APIEvent> done = new CompletableFuture<>();
        ApiCaller.bean(StartDataProtectionLongJob.class).start(job, new ReturnValueCompletion<APIEvent>(null) {
            @Override
            public void success(APIEvent evt) {
                done.complete(evt);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                // Failure is turned into an exception so done.get throws and the test fails with
                // the error text.
                done.completeExceptionally(new IllegalStateException(errorCode.toString()));
            }
        });
        assertTrue(done.get(60, TimeUnit.SECONDS).isSuccess());
        assertEquals("FlkSec", EncryptGlobalConfig.ENCRYPT_DRIVER.value());
    }

    @Test
    @Order(6)
    void addIntegrityResourceSignsEveryRowOfTheType() {
        APIAddIntegrityResourceMsg msg = new APIAddIntegrityResourceMsg();
        msg.setResourceType("Nope");
        // An unknown resource type is rejected now that protection is on.
        assertNotNull(error(api(msg)));

        msg = new APIAddIntegrityResourceMsg();
        msg.setResourceType(AccountVO.class.getSimpleName());
        assertNull(error(api(msg)));
        // Every account row is signed over its password field.
        assertEquals(hmac("account-password"), signed(AccountVO.class, account.getUuid()));
    }

    @Test
    @Order(7)
    void batchCheckDetectsARowChangedAfterSigning() {
        assertTrue(batchCheckPasses());
        // The signature covers the password value, so changing it fails the check and restoring it
        // passes again.
        account.setPassword("changed");
        dbf.update(account);
        assertFalse(batchCheckPasses());
        account.setPassword("account-password");
        dbf.update(account);
        assertTrue(batchCheckPasses());
    }

    @Test
    @Order(8)
    void getEncryptedFields() {
        APIGetEncryptedFieldReply all = api(new APIGetEncryptedFieldMsg());
        // The unfiltered list holds an entry naming both AccountVO and its password field.
        assertTrue(all.getEncryptedFields().stream().anyMatch(f -> f.contains("AccountVO") && f.contains("password")));
        APIGetEncryptedFieldMsg msg = new APIGetEncryptedFieldMsg();
        msg.setEncryptedType("HMAC");
        APIGetEncryptedFieldReply hmacOnly = api(msg);
        // Filtered to HMAC, the type appears as a quoted name and no entry mentions password.
        assertTrue(hmacOnly.getEncryptedFields().contains("\"AccountVO\""));
        assertFalse(hmacOnly.getEncryptedFields().stream().anyMatch(f -> f.contains("password")));
    }

    @Test
    @Order(9)
    void addIntegrityVerificationFileOnTheNodeAndOnAHost() throws Exception {
        Path file = Files.createTempFile("integrity", ".properties");
        // File content "a=1" is signed as the HMAC of its SHA-256 hex, the hexType requested
        // below.
        Files.write(file, "a=1".getBytes(StandardCharsets.UTF_8));
        AddIntegrityVerificationFileMsg msg = new AddIntegrityVerificationFileMsg();
        msg.setNodeType("managementNode");
        msg.setNodeUuid(Platform.getManagementServerId());
        msg.setPath(file.toString());
        msg.setHexType("sha256");
        assertTrue(send(msg).isSuccess());
        assertEquals(hmac(DigestUtils.sha256Hex("a=1")), Q.New(FileIntegrityVerificationVO.class)
                .select(FileIntegrityVerificationVO_.digest).eq(FileIntegrityVerificationVO_.path, file.toString()).findValue());
        // Registering the same path on the same node a second time fails.
        assertFalse(send(msg).isSuccess());

        msg = new AddIntegrityVerificationFileMsg();
        // Same file registered for the host node type, stored under the host uuid.
        msg.setNodeType("host");
        msg.setNodeUuid(host.getUuid());
        msg.setPath(file.toString());
        msg.setHexType("sha256");
        assertTrue(send(msg).isSuccess());
        assertEquals(hmac(DigestUtils.sha256Hex("a=1")), Q.New(FileIntegrityVerificationVO.class).select(FileIntegrityVerificationVO_.digest)
                .eq(FileIntegrityVerificationVO_.nodeUuid, host.getUuid()).findValue());
    }

    @Test
    @Order(10)
    void propertiesReportUpdatesTheNodeDigest() {
        // Feeds the properties report handler directly; digest "abc" must be stored as hmac("abc")
        // on the management node's verification row.
        ApiCaller.bean(RESTFacadeImpl.class).handleSyncHttpCall(CryptoConstant.PROGRESS_CONFIGURE_PROPERTIES_PATH,
                "{\"propertiesDigestValue\":\"abc\",\"mnIp\":\"127.0.0.1\"}");
        assertEquals(hmac("abc"), Q.New(FileIntegrityVerificationVO.class).select(FileIntegrityVerificationVO_.digest)
                .eq(FileIntegrityVerificationVO_.nodeUuid, Platform.getManagementServerId()).findValue());
    }

    @Test
    @Order(11)
    void imageHashThroughEachPrimaryStorageBackend() {
        for (String type : List.of("Ceph", "LocalStorage", "NFS", "SharedBlock", "SharedMountPoint")) {
            ImageCacheVO cache = imageCache(type, "/cache/" + type + ";hostUuid://" + host.getUuid());
            GetImageHashValueMsg msg = new GetImageHashValueMsg();
            msg.setPrimaryStorageUuid(cache.getPrimaryStorageUuid());
            msg.setResourceUuid(String.valueOf(cache.getId()));
            // LocalStorage is sent without an install path; the other backends get the path part
            // of the URL.
            msg.setInstallPath(type.equals("LocalStorage") ? null : "/cache/" + type);
            GetImageHashValueReply reply = send(msg);
            assertNull(reply.getError(), type);
            // Ceph answers with the path itself; every other backend answers with its SHA-256 hex,
            // e.g. sha256Hex("/cache/NFS").
            assertEquals(type.equals("Ceph") ? "/cache/Ceph" : DigestUtils.sha256Hex("/cache/" + type), reply.getHashValue(), type);
        }
    }

    @Test
    @Order(12)
    void imageCacheSignedOnCreateAndCheckedBeforeUse() throws Exception {
        ImageCacheVO cache = imageCache("NFS", "/cache/nfs-2");
        ImageCacheInventory inv = ImageCacheInventory.valueOf(cache);
        // Signing after cache creation stores HMAC(sha256Hex(URL)) under the cache id, and the
        // check right after passes.
        assertNull(run(c -> cmi.saveEncryptAfterCreateImageCache(host.getUuid(), inv, c)));
        assertEquals(hmac(DigestUtils.sha256Hex("/cache/nfs-2")), signed(ImageCacheVO.class, String.valueOf(cache.getId())));
        assertNull(run(c -> cmi.checkEncryptImageCache(host.getUuid(), inv, c)));

        // After the URL changes in the row, the check against the old signature must fail.
        cache.setInstallUrl("/cache/nfs-2-replaced");
        ImageCacheInventory changed = ImageCacheInventory.valueOf(dbf.update(cache));
        assertNotNull(run(c -> cmi.checkEncryptImageCache(host.getUuid(), changed, c)));
    }

    @Test
    @Order(13)
    void snapshotSignedOnCreateAndCheckedBeforeRevert() throws Exception {
        VolumeSnapshotInventory inv = VolumeSnapshotInventory.valueOf(snapshot("/snap/2"));
        assertNull(run(c -> cmi.afterVolumeSnapshotCreated(inv, c)));
        assertNull(run(c -> cmi.beforeRevertVolumeFromSnapshot(inv, c)));
        // Only the inventory path changes, not the row, so the check compares the inventory's path
        // with the stored signature.
        inv.setPrimaryStorageInstallPath("/snap/2-replaced");
        assertNotNull(run(c -> cmi.beforeRevertVolumeFromSnapshot(inv, c)));

        VolumeSnapshotVO member = snapshot("/snap/3");
        VolumeSnapshotGroupRefInventory ref = new VolumeSnapshotGroupRefInventory();
        ref.setVolumeSnapshotUuid(member.getUuid());
        ref.setVolumeSnapshotInstallPath("/snap/3");
        VolumeSnapshotGroupInventory group = new VolumeSnapshotGroupInventory();
        // Each group member's install path is signed under that member's snapshot uuid.
        group.setVolumeSnapshotRefs(List.of(ref));
        assertNull(run(c -> cmi.afterVolumeSnapshotGroupCreated(group, ConsistentType.Crash, c)));
        assertEquals(hmac(DigestUtils.sha256Hex("/snap/3")), signed(VolumeSnapshotVO.class, member.getUuid()));
    }

    @Test
    @Order(14)
    void imageSignedAfterAdd() throws Exception {
        ImageVO image = resource(new ImageVO());
        image.setUrl("http://127.0.0.1/added.qcow2");
        dbf.persist(image);
        cmi.saveEncryptAfterAddImage(image.getUuid());
        // Signing after image add completes asynchronously; poll up to 100 times at 100 ms, at
        // most about 10 seconds, until the row appears.
        for (int i = 0; i < 100 && signed(ImageVO.class, image.getUuid()) == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(hmac(DigestUtils.sha256Hex(image.getUrl())), signed(ImageVO.class, image.getUuid()));
    }

    @Test
    @Order(15)
    void auditSignedAfterSave() {
        AuditsVO audit = new AuditsVO();
        audit.setRequestDump("request");
        audit.setResponseDump("response");
        audit = dbf.persistAndRefresh(audit);
        cmi.saveEncryptAfterSaveAudits(audit);
        // Audit signatures are kept on the audit row itself, over request then response
        // concatenated: "request" + "response".
        assertEquals(hmac("requestresponse"), dbf.reload(audit).getSignedText());

        Map<String, Boolean> checked = new HashMap<>();
        ApiCaller.bean(AuditIntegrityFactory.class).doCheckBatchResourceIntegrity(Arrays.asList(String.valueOf(audit.getId()), "-1"),
                new ReturnValueCompletion<Map<String, Boolean>>(null) {
                    @Override
                    public void success(Map<String, Boolean> result) {
                        checked.putAll(result);
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                    }
                });
        // An existing id checks true and an id with no row, "-1", checks false.
        assertEquals(Map.of(String.valueOf(audit.getId()), true, "-1", false), checked);
    }

    @Test
    @Order(16)
    void globalConfigRowResignedAfterUpdate() {
        GlobalConfigVO vo = Q.New(GlobalConfigVO.class).eq(GlobalConfigVO_.name, SecurityMachineGlobalConfig.SECURITY_MACHINE_HEARTBEAT_INTERVAL.getName()).find();
        EncryptionIntegrityVO row = new EncryptionIntegrityVO();
        row.setResourceUuid(String.valueOf(vo.getId()));
        row.setResourceType(GlobalConfigVO.class.getSimpleName());
        // A stale "old" signature is planted so the update must overwrite it.
        row.setSignedText("old");
        dbf.persist(row);
        String before = SecurityMachineGlobalConfig.SECURITY_MACHINE_HEARTBEAT_INTERVAL.value();
        // Writing the unchanged value still triggers re-signing over name, category, default value
        // and value concatenated.
        SecurityMachineGlobalConfig.SECURITY_MACHINE_HEARTBEAT_INTERVAL.updateValue(before);
        vo = dbf.reload(vo);
        assertEquals(hmac(vo.getName() + vo.getCategory() + vo.getDefaultValue() + vo.getValue()),
                signed(GlobalConfigVO.class, String.valueOf(vo.getId())));
    }

    @Test
    @Order(17)
    void dbRecordSignedOnSaveAndUpdateAndDroppedOnDelete() {
        KVMHostVO vo = resource(new KVMHostVO());
        vo.setPassword("p1");
        vo = dbf.persistAndRefresh(vo);
        // KVM hosts are signed over their password; the update hook re-signs with the new one.
        cmi.encryptAfterSaveDbRecord(vo);
        assertEquals(hmac("p1"), signed(KVMHostVO.class, vo.getUuid()));
        vo.setPassword("p2");
        vo = dbf.update(vo);
        cmi.encryptAfterUpdateDbRecord(vo);
        assertEquals(hmac("p2"), signed(KVMHostVO.class, vo.getUuid()));
        // Removing the row alone, with no crypto call, must drop its signature row.
        dbf.remove(vo);
        assertNull(signed(KVMHostVO.class, vo.getUuid()));
    }

    @Test
    @Order(18)
    void eachIntegrityFactoryBackfillsItsType() {
        IscsiServerVO iscsi = resource(new IscsiServerVO());
        iscsi.setChapUserPassword("chap");
        AccessControlRuleVO rule = resource(new AccessControlRuleVO());
        rule.setRule("deny");
        IAM2VirtualIDRoleRefVO ref = new IAM2VirtualIDRoleRefVO();
        ref.setVirtualIDUuid("v");
        ref.setRoleUuid("r");
        ref.setTargetAccountUuid("t");
        Map<Object, String> expected = new HashMap<>();
        expected.put(iscsi, "chap");
        expected.put(rule, "deny");
        // The role ref has no uuid, so its three ids joined with "::" serve as both signed text
        // and resource id.
        expected.put(ref, "v::r::t");
        // HashMap order is not fixed, but each type is added and checked on its own, so order does
        // not matter.
        expected.keySet().forEach(dbf::persist);

        for (Object vo : expected.keySet()) {
            APIAddIntegrityResourceMsg msg = new APIAddIntegrityResourceMsg();
            msg.setResourceType(vo.getClass().getSimpleName());
            assertNull(error(api(msg)), msg.getResourceType());
            String uuid = vo instanceof ResourceVO ? ((ResourceVO) vo).getUuid() : "v::r::t";
            assertEquals(hmac(expected.get(vo)), signed(vo.getClass(), uuid), msg.getResourceType());
        }
        // Accounts signed in test 6 still pass after the other types are back-filled.
        assertTrue(batchCheckPasses());

        AuditsVO audit = new AuditsVO();
        audit.setRequestDump("q");
        audit.setResponseDump("r");
        audit = dbf.persistAndRefresh(audit);
        APIAddIntegrityResourceMsg msg = new APIAddIntegrityResourceMsg();
        msg.setResourceType(AuditsVO.class.getSimpleName());
        assertNull(error(api(msg)));
        // Audits take their back-filled signature on their own row, over "q" + "r".
        assertEquals(hmac("qr"), dbf.reload(audit).getSignedText());
    }

    @Test
    @Order(19)
    void startUpBackfillOfAFactorySignsNewRows() {
        IscsiServerVO iscsi = resource(new IscsiServerVO());
        iscsi.setChapUserPassword("chap-2");
        dbf.persist(iscsi);
        ApiCaller.bean(IscsiServerIntegrityFactory.class).upgradeExtension();
        // Running the start-up back-fill twice must still leave exactly one signature row for the
        // new iSCSI server.
        ApiCaller.bean(IscsiServerIntegrityFactory.class).upgradeExtension();
        assertEquals(hmac("chap-2"), signed(IscsiServerVO.class, iscsi.getUuid()));
        assertEquals(1L, Q.New(EncryptionIntegrityVO.class).eq(EncryptionIntegrityVO_.resourceUuid, iscsi.getUuid()).count());
    }

    @Test
    @Order(20)
    void encryptedSnapshotCommitCarriesTheImageKey() {
        CommitVolumeSnapshotAsImageOnPrimaryStorageMsg msg = new CommitVolumeSnapshotAsImageOnPrimaryStorageMsg();
        msg.setSnapshotUuid("snap");
        msg.setImageUuid("image");
        Map<String, Object> data = new HashMap<>();
        ImageStoreEncryptionCreateImageExtension ext = ApiCaller.bean(ImageStoreEncryptionCreateImageExtension.class);
        ext.addAddon(msg, host.getUuid(), data);
        // An unencrypted commit adds no addon.
        assertTrue(data.isEmpty());
        msg.setEncrypted(true);
        ext.addAddon(msg, host.getUuid(), data);
        // An encrypted commit adds the "ImageStoreEncryption" addon carrying an encrypted data
        // key.
        assertNotNull(((ImageStoreEncryptionCreateImageExtension.ImageStoreEncryptionAddon) data.get("ImageStoreEncryption")).getEncryptedDek());
    }

    @Test
    @Order(21)
    void encryptedCbdVolumeOfARunningVmIsResizedOnItsStorage() throws Exception {
        VolumeVO volume = resource(new VolumeVO());
        volume.setEncrypted(true);
        volume.setProtocol(VolumeProtocol.CBD.toString());
        volume.setPrimaryStorageUuid(Platform.getUuid());
        dbf.persist(volume);
        ResizeVolumeStruct struct = new ResizeVolumeStruct();
        struct.setVmRunning(true);
        struct.setVmInstanceUuid(Platform.getUuid());
        ZbsEncryptedCbdResizeExtension ext = ApiCaller.bean(ZbsEncryptedCbdResizeExtension.class);
        // An encrypted CBD volume of a running VM is resized before the normal resize, and the new
        // size 4096 is written to its row.
        assertNull(run(c -> ext.beforeResizeVolume(volume, 4096, VolumeType.Data, struct, c)));
        assertEquals(4096, dbf.reload(volume).getSize());
    }
}
