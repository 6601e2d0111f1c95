package org.fenlario.crypto.keyprovider;

import java.net.ServerSocket;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.fenlario.boot.ApiCaller;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.crypto.keyprovider.api.APIDeleteKeyProviderMsg;
import org.fenlario.crypto.keyprovider.api.APIQueryKeyProviderMsg;
import org.fenlario.crypto.keyprovider.api.APIQueryKeyProviderReply;
import org.fenlario.crypto.keyprovider.api.APIRekeyKeyProviderRefsEvent;
import org.fenlario.crypto.keyprovider.api.APIRekeyKeyProviderRefsMsg;
import org.fenlario.crypto.keyprovider.kms.KmsKeyProviderFactory;
import org.fenlario.crypto.keyprovider.kms.api.*;
import org.fenlario.crypto.keyprovider.nkp.NkpKeyProviderFactory;
import org.fenlario.crypto.keyprovider.nkp.api.*;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.keyprovider.EncryptedResourceKeyManager;
import org.fenlario.header.keyprovider.KeyProviderGlobalConfig;
import org.fenlario.header.keyprovider.KeyProviderInventory;
import org.fenlario.header.keyprovider.KeyProviderVO;
import org.fenlario.header.keyprovider.KmsIdentityVO;
import org.fenlario.header.keyprovider.KmsIdentityVO_;
import org.fenlario.header.keyprovider.KmsVO;
import org.fenlario.header.keyprovider.NkpVO;
import org.fenlario.header.managementnode.ManagementNodeInventory;
import org.fenlario.header.message.APIEvent;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.simulator.KmsSimulator;

import static org.junit.jupiter.api.Assertions.*;

class KeyProviderManagerTest {
    static KmsSimulator simulator;
    static DatabaseFacade dbf;

    @BeforeAll
    static void boot() {
        ApiCaller.boot();
        simulator = ApiCaller.bean(KmsSimulator.class);
        dbf = ApiCaller.bean(DatabaseFacade.class);
    }

    static ErrorCode errorOf(Message answer) {
        return answer instanceof APIEvent ? ((APIEvent) answer).getError() : ((MessageReply) answer).getError();
    }

    static <T extends Message> T ok(APIMessage msg, Class<T> answerClass) {
        Message answer = ApiCaller.call(msg);
        assertNull(errorOf(answer), () -> String.valueOf(errorOf(answer)));
        return answerClass.cast(answer);
    }

    static ErrorCode fails(APIMessage msg) {
        ErrorCode err = errorOf(ApiCaller.call(msg));
        assertNotNull(err);
        return err;
    }

    static String createKms(int port) {
        APICreateKmsMsg msg = new APICreateKmsMsg();
        msg.setName("kms-" + Platform.getUuid());
        msg.setHostname("127.0.0.1");
        msg.setPort(port);
        return ok(msg, APICreateKmsEvent.class).getInventory().getUuid();
    }

    static String createNkp() {
        APICreateNkpMsg msg = new APICreateNkpMsg();
        msg.setName("nkp-" + Platform.getUuid());
        return ok(msg, APICreateNkpEvent.class).getInventory().getUuid();
    }

    static KeyProviderInventory uploadServerCert(String kmsUuid) {
        APIGetKmsServerCertFromKmsMsg get = new APIGetKmsServerCertFromKmsMsg();
        get.setUuid(kmsUuid);
        APIUploadKmsServerCertMsg upload = new APIUploadKmsServerCertMsg();
        upload.setUuid(kmsUuid);
        upload.setServerCertPem(ok(get, APIGetKmsServerCertFromKmsReply.class).getServerCertPem());
        return ok(upload, APIUploadKmsServerCertEvent.class).getInventory();
    }

    static KeyProviderInventory signClientCsr(String kmsUuid) throws Exception {
        APIUploadKmsClientCsrMsg csr = new APIUploadKmsClientCsrMsg();
        csr.setUuid(kmsUuid);
        APIUploadKmsClientSignedCertMsg signed = new APIUploadKmsClientSignedCertMsg();
        signed.setUuid(kmsUuid);
        signed.setClientCertPem(simulator.signCsr(ok(csr, APIUploadKmsClientCsrEvent.class).getCsrPem(), 365));
        return ok(signed, APIUploadKmsClientSignedCertEvent.class).getInventory();
    }

    static String trustedKms() throws Exception {
        String uuid = createKms(simulator.getPort());
        uploadServerCert(uuid);
        signClientCsr(uuid);
        return uuid;
    }

    @Test
    void kmsBecomesMutuallyTrustedThroughServerCertAndSignedCsr() throws Exception {
        String uuid = createKms(simulator.getPort());
        KeyProviderInventory inv = uploadServerCert(uuid);
        assertEquals("UNTRUSTED", inv.getTrustState());
        assertTrue(inv.getConnected());
        assertEquals(simulator.getCertificatePem().replaceAll("\\s", ""),
                dbf.findByUuid(uuid, KmsVO.class).getServerCertPem().replaceAll("\\s", ""));
        assertEquals("MUTUAL_TRUSTED", signClientCsr(uuid).getTrustState());
    }

    @Test
    void uploadedClientIdentityIsTrusted() throws Exception {
        KmsIdentityVO signed = ApiCaller.bean(KmsKeyProviderFactory.class).findClientIdentity(trustedKms());
        String other = createKms(simulator.getPort());
        uploadServerCert(other);
        APIUploadKmsClientIdentityMsg msg = new APIUploadKmsClientIdentityMsg();
        msg.setUuid(other);
        msg.setClientCertPem(signed.getClientCertPem());
        msg.setClientKeyPem("-----BEGIN PRIVATE KEY-----\nbm90IGEga2V5\n-----END PRIVATE KEY-----");
        fails(msg);
        assertFalse(Q.New(KmsIdentityVO.class).eq(KmsIdentityVO_.kmsUuid, other).isExists());

        msg.setClientKeyPem(signed.getClientKeyPem());
        assertEquals("MUTUAL_TRUSTED", ok(msg, APIUploadKmsClientIdentityEvent.class).getInventory().getTrustState());
    }

    @Test
    void updateChangesNames() {
        APIUpdateKmsMsg kms = new APIUpdateKmsMsg();
        kms.setUuid(createKms(simulator.getPort()));
        kms.setName("kms-renamed");
        assertEquals("kms-renamed", ok(kms, APIUpdateKmsEvent.class).getInventory().getName());
    }

    @Test
    void nkpRootKeyIsBackedUpAndRestored() {
        String uuid = createNkp();
        APIBackupNkpMsg backup = new APIBackupNkpMsg();
        backup.setUuid(uuid);
        String data = ok(backup, APIBackupNkpEvent.class).getBackup();
        APIParseNkpRestoreMsg parse = new APIParseNkpRestoreMsg();
        parse.setBackup(data);
        assertEquals(uuid, ok(parse, APIParseNkpRestoreReply.class).getNkps().get(0).uuid);

        ApiCaller.bean(NkpKeyProviderFactory.class).removeRootKey(uuid);
        KeyProviderAvailabilityChecker checker = ApiCaller.bean(KeyProviderAvailabilityChecker.class);
        assertThrows(OperationFailureException.class, () -> checker.ensureProviderAvailable(uuid));
        APIRestoreNkpMsg restore = new APIRestoreNkpMsg();
        restore.setBackup(data);
        assertTrue(ok(restore, APIRestoreNkpEvent.class).getInventories().get(0).getConnected());
        checker.ensureProviderAvailable(uuid);
    }

    @Test
    void deleteIsRefusedWhileDefaultOrReferenced() {
        String uuid = createNkp();
        APIDeleteKeyProviderMsg delete = new APIDeleteKeyProviderMsg();
        delete.setUuid(uuid);
        KeyProviderGlobalConfig.DEFAULT_KEY_PROVIDER_UUID.updateValue(uuid);
        try {
            fails(delete);
        } finally {
            KeyProviderGlobalConfig.DEFAULT_KEY_PROVIDER_UUID.updateValue("None");
        }
        KeyProviderResourceKeyBackendVolume backend = ApiCaller.bean(KeyProviderResourceKeyBackendVolume.class);
        String volumeUuid = Platform.getUuid();
        backend.attachKeyProviderToVolume(volumeUuid, uuid);
        fails(delete);
        backend.detachKeyProviderFromVolume(volumeUuid);
        ok(delete, APIEvent.class);
        assertNull(dbf.findByUuid(uuid, KeyProviderVO.class));
    }

    @Test
    void rekeyRewrapsDataKeysUnderTheNextKeyVersion() throws Exception {
        EncryptedResourceKeyManager keys = ApiCaller.bean(EncryptedResourceKeyManager.class);
        for (String provider : new String[]{createNkp(), trustedKms()}) {
            EncryptedResourceKeyManager.GetOrCreateResourceKeyContext ctx = new EncryptedResourceKeyManager.GetOrCreateResourceKeyContext();
            ctx.setResourceType("ImageVO");
            ctx.setResourceUuid(Platform.getUuid());
            ctx.setKeyProviderUuid(provider);
            EncryptedResourceKeyManager.ResourceKeyResult created = keys.getOrCreateKeySync(ctx);
            assertEquals(32, Base64.getDecoder().decode(created.getDekBase64()).length);
            APIRekeyKeyProviderRefsMsg rekey = new APIRekeyKeyProviderRefsMsg();
            rekey.setUuid(provider);
            ok(rekey, APIRekeyKeyProviderRefsEvent.class);
            EncryptedResourceKeyManager.ResourceKeyResult existing = keys.getExistingKeySync(ctx);
            assertEquals(created.getDekBase64(), existing.getDekBase64());
            assertEquals(created.getKeyVersion() + 1, existing.getKeyVersion());
        }
    }

    @Test
    void queryFindsProviderByUuid() {
        String uuid = createNkp();
        APIQueryKeyProviderMsg query = new APIQueryKeyProviderMsg();
        query.setConditions(Collections.singletonList("uuid=" + uuid));
        APIQueryKeyProviderReply reply = ok(query, APIQueryKeyProviderReply.class);
        assertEquals("NKP", reply.getInventories().get(0).getType());
    }

    @Test
    void healthCheckFailsForKmsThatIsDown() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String uuid = createKms(port);
        OperationFailureException e = assertThrows(OperationFailureException.class,
                () -> ApiCaller.bean(KeyProviderAvailabilityChecker.class).ensureProviderAvailable(uuid));
        assertTrue(e.getErrorCode().getDetails().contains("disconnected"), e.getErrorCode().getDetails());
        assertFalse(dbf.findByUuid(uuid, KmsVO.class).isConnected());
    }

    @Test
    void joiningNodeGetsNkpRootKeys() throws Exception {
        NkpVO nkp = dbf.findByUuid(createNkp(), NkpVO.class);
        nkp.setConnected(false);
        dbf.update(nkp);
        ManagementNodeInventory inv = new ManagementNodeInventory();
        inv.setUuid(Platform.getManagementServerId());
        ApiCaller.bean(KeyProviderManagerImpl.class).nodeJoin(inv);
        long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
        while (!dbf.findByUuid(nkp.getUuid(), NkpVO.class).isConnected()) {
            assertTrue(System.currentTimeMillis() < deadline, "root key not synced");
            Thread.sleep(50);
        }
    }
}
