/*
 * Integration tests that drive secret resource pools and their machines through API messages
 * against the base class's simulator `sim`, one test per vendor model. Pool tests follow the same
 * order: create a pool, add a machine bound to it, set or detect keys until the machine is Synced
 * and the pool Activated, then check results produced through the pool. Helpers here build the
 * vendor-specific messages. infoSecPool, infoSecMachine and detectSync are package-visible and
 * MockModeTest reuses them. Each test uses its own loopback management IP.
 */
package org.fenlario.crypto.securitymachine.thirdparty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.fenlario.boot.ApiCaller;
import org.fenlario.crypto.datatype.CCSDecryptStruct;
import org.fenlario.crypto.datatype.MSEnvelope;
import org.fenlario.crypto.securitymachine.AttachVerifyPair;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineGlobalConfig;
import org.fenlario.crypto.securitymachine.SecurityMachineManager;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateFiSecSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateInfoSecSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateJitSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateSanSecSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateFiSecSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateInfoSecSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIAddFiSecSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIAddInfoSecSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIAddJitSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIAddSanSecSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISecurityMachineDetectSyncMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyEvent;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIUpdateInfoSecSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIUpdateJitSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolManager;
import org.fenlario.crypto.securitymachine.thirdparty.jit.JitClient;
import org.fenlario.header.securitymachine.SecretResourcePoolState;
import org.fenlario.header.securitymachine.SecurityMachineKeyType;
import org.fenlario.header.securitymachine.SecurityMachineState;
import org.fenlario.header.securitymachine.SecurityMachineStatus;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.junit.jupiter.api.Test;

/**
 * Pools of machines reached through the vendor SDKs (InfoSec, SanSec, FiSec, Jit).
 */
class MachinePoolJobsTest extends VendorTestBase {
    /**
     * Creates an InfoSec pool of type CloudSecurityMachine with connection mode 2 and returns the
     * string the tests then use as the pool uuid.
     */
    static String infoSecPool() {
        APICreateInfoSecSecretResourcePoolMsg msg = new APICreateInfoSecSecretResourcePoolMsg();
        msg.setConnectionMode(2);
        return createPool(msg, "InfoSec", "CloudSecurityMachine");
    }

    /**
     * Sets only the simulator port and the password on the add message; model, IP and pool are
     * passed separately to addMachine. An empty password makes the add call fail, as the first
     * test checks.
     */
    static APIAddInfoSecSecurityMachineMsg infoSecMachine(String password) {
        APIAddInfoSecSecurityMachineMsg msg = new APIAddInfoSecSecurityMachineMsg();
        msg.setPort(sim.getPort());
        msg.setPassword(password);
        return msg;
    }

    private static APISecurityMachineDetectSyncMsg syncMsg(String machine) {
        APISecurityMachineDetectSyncMsg msg = new APISecurityMachineDetectSyncMsg();
        msg.setUuid(machine);
        return msg;
    }

    /**
     * Sends a detect-sync request and asserts it succeeds exactly when synced is true; the machine
     * status is checked only after a successful detection.
     */
    static void detectSync(String machine, boolean synced) {
        assertEquals(synced, error(call(syncMsg(machine))) == null);
        if (synced) {
            assertEquals(SecurityMachineStatus.Synced, machine(machine).getStatus());
        }
    }

    /**
     * Looks up the vendor client for a model name from the running SecurityMachineManager; callers
     * close it with try-with-resources.
     */
    private static SecurityMachineClient client(String model) {
        return ApiCaller.bean(SecurityMachineManager.class).getSecurityMachineClient(model);
    }

    @Test
    void infoSecSetKeySyncsMachinesActivatesThePoolAndEncrypts() {
        String pool = infoSecPool();
        // An add with an empty password must fail before the real machine is added.
        assertNotNull(error(call(infoSecMachine(""))));
        String machine = addMachine(infoSecMachine("password"), "InfoSec", "127.0.0.51", pool);

        // With the false flag, the event's inventories must be empty while the machine still
        // becomes Synced and the pool Activated.
        APISetSecurityMachineKeyEvent evt = setKey(pool, "Active", "infosec-active", false);
        assertNull(evt.getError());
        assertTrue(evt.getInventories().isEmpty());
        assertEquals(SecurityMachineStatus.Synced, machine(machine).getStatus());
        assertEquals(SecretResourcePoolState.Activated, pool(pool).getState());

        // A round trip with driver name FiSec on this InfoSec pool must return the input
        // unchanged.
        assertEquals("secret", driverRoundTrip(pool, "FiSec", "secret"));
        // Only the length of the HMAC and DIGEST text is checked, 64 characters, not its value.
        assertEquals(64, encrypt(pool, "HMAC", "text").getText().length());
        assertEquals(64, encrypt(pool, "DIGEST", "text").getText().length());
        // DIGEST through the pool and DIGEST_LOCAL must give the same text for the same input.
        assertEquals(encrypt(pool, "DIGEST", "text").getText(), encrypt(pool, "DIGEST_LOCAL", "text").getText());
    }

    @Test
    void infoSecMachineDetectionNeedsItsPasswordAndThePoolKey() {
        String pool = infoSecPool();
        String machine = addMachine(infoSecMachine("password"), "InfoSec", "127.0.0.52", pool);
        assertNull(error(setKey(pool, "Active", "infosec-kept", false)));
        // With the pool key set, clearing the machine password makes detection fail and restoring
        // it makes detection pass, so detection depends on the stored password.
        assertNull(error(call(infoSecPassword(machine, ""))));
        detectSync(machine, false);
        assertNull(error(call(infoSecPassword(machine, "password"))));
        detectSync(machine, true);

        // The pool's activated token is pointed at a new label; setting a key with that label and
        // the true flag must list this machine first in the inventories, and detection then fails
        // again.
        APIUpdateInfoSecSecretResourcePoolMsg update = new APIUpdateInfoSecSecretResourcePoolMsg();
        update.setUuid(pool);
        update.setActivatedToken("infosec-missing");
        assertNull(error(call(update)));
        APISetSecurityMachineKeyEvent evt = setKey(pool, "Active", "infosec-missing", true);
        assertNull(evt.getError());
        assertEquals(machine, evt.getInventories().get(0).getUuid());
        detectSync(machine, false);
    }

    private static APIUpdateInfoSecSecurityMachineMsg infoSecPassword(String machine, String password) {
        APIUpdateInfoSecSecurityMachineMsg msg = new APIUpdateInfoSecSecurityMachineMsg();
        msg.setUuid(machine);
        msg.setPassword(password);
        return msg;
    }

    @Test
    void infoSecClientSignsVerifiesAndOpensEnvelopes() throws Exception {
        // The client is used directly, without a pool: connect, sign for subject envelope-server,
        // verify, and turn the returned certificate text into an X509Certificate.
        try (SecurityMachineClient client = client("InfoSec")) {
            assertTrue(client.connect("127.0.0.53", sim.getPort(), "password").result);
            String signed = client.attachedSignature("hello", "envelope-server").result;
            AttachVerifyPair pair = client.attachedVerify(signed).result;
            assertEquals("hello", pair.getOriginText());
            X509Certificate cert = client.genericCertificate(pair.getCertificateText()).result;

            // The Base64-decoded signature is SM2-encrypted with the certificate's public key via
            // BouncyCastle and re-encoded; opening it under CN=envelope-server must give back
            // hello, the text signed above.
            Cipher sm2 = Cipher.getInstance("SM2", new BouncyCastleProvider());
            sm2.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
            String envelope = Base64.getEncoder().encodeToString(sm2.doFinal(Base64.getDecoder().decode(signed)));
            MSEnvelope opened = client.decryptMSEnvelope(envelope, "CN=envelope-server").result;
            assertEquals("hello", opened.toPlainText());
        }
    }

    @Test
    void infoSecStoresTheSubjectOfAnEncryptPublicKey() {
        String pool = infoSecPool();
        addMachine(infoSecMachine("password"), "InfoSec", "127.0.0.54", pool);
        String cert;
        try (SecurityMachineClient client = client("InfoSec")) {
            client.connect("127.0.0.54", sim.getPort(), "password");
            // The certificate text from verifying a signature for subject pool-enc is read as
            // UTF-8 and then stored as the pool's EncryptPublicKey.
            cert = new String(client.attachedVerify(client.attachedSignature("x", "pool-enc").result).result.getCertificateText(), StandardCharsets.UTF_8);
        }
        setKey(pool, "EncryptPublicKey", cert, true);
        // The pool must then hold the certificate's subject, CN=pool-enc, under EncryptSubjectDN.
        assertEquals("CN=pool-enc", ApiCaller.bean(SecretResourcePoolManager.class).findKey(pool, SecurityMachineKeyType.EncryptSubjectDN));
    }

    @Test
    void sanSecSetKeySyncsItsMachinesAndEncrypts() {
        APICreateSanSecSecretResourcePoolMsg pmsg = new APICreateSanSecSecretResourcePoolMsg();
        // The SanSec pool uses key index 1 and type OrdinarySecurityMachine.
        pmsg.setKeyIndex(1);
        String pool = createPool(pmsg, "SanSec", "OrdinarySecurityMachine");
        APIAddSanSecSecurityMachineMsg msg = new APIAddSanSecSecurityMachineMsg();
        msg.setPort(sim.getPort());
        msg.setPassword("password");
        String machine = addMachine(msg, "SanSec", "127.0.0.55", pool);

        assertNull(error(setKey(pool, "Active", "any", false)));
        assertEquals(SecurityMachineStatus.Synced, machine(machine).getStatus());
        assertEquals(SecretResourcePoolState.Activated, pool(pool).getState());
        assertEquals("secret", driverRoundTrip(pool, "SanSec", "secret"));
        // SanSec HMAC text is Base64 that decodes to 32 bytes.
        assertEquals(32, Base64.getDecoder().decode(encrypt(pool, "HMAC", "text").getText()).length);
    }

    @Test
    void fiSecMachineSyncsOnDetectionThenEncrypts() {
        APICreateFiSecSecretResourcePoolMsg pmsg = new APICreateFiSecSecretResourcePoolMsg();
        pmsg.setKeyNum("3");
        String pool = createPool(pmsg, "FiSec", "OrdinarySecurityMachine");
        APIAddFiSecSecurityMachineMsg msg = new APIAddFiSecSecurityMachineMsg();
        msg.setPort(sim.getPort());
        String machine = addMachine(msg, "FiSec", "127.0.0.56", pool);

        // Before detection, SM4 encryption must fail; for FiSec, detection alone syncs the
        // machine, with no setKey call.
        assertNotNull(encrypt(pool, "SM4", "text").getError());
        detectSync(machine, true);
        assertEquals("secret", driverRoundTrip(pool, "FiSec", "secret"));
        assertEquals(32, Base64.getDecoder().decode(encrypt(pool, "HMAC", "text").getText()).length);

        // Changing the pool key number from 3 to 4 must change the SM4 ciphertext of the same
        // input.
        String cipher = encrypt(pool, "SM4", "text").getText();
        APIUpdateFiSecSecretResourcePoolMsg update = new APIUpdateFiSecSecretResourcePoolMsg();
        update.setUuid(pool);
        update.setKeyNum("4");
        assertNull(error(call(update)));
        assertTrue(!cipher.equals(encrypt(pool, "SM4", "text").getText()));
    }

    @Test
    void jitGatewayIsProbedAndDecodesCertificateLogins() throws Exception {
        String pool = createPool(new APICreateJitSecretResourcePoolMsg(), "Jit", "OrdinarySecurityMachine");
        // The same JSON body builds both the add that must fail and the real add below.
        String jitAdd = String.format("{\"port\":%d}", sim.getPort());
        assertNotNull(error(call(jit(jitAdd, "127.0.0.57", pool))));
        sim.listen("127.0.0.57");
        String interval = SecurityMachineGlobalConfig.SECURITY_MACHINE_HEARTBEAT_INTERVAL.value();
        // The heartbeat interval is set to 1 only around the add and restored in finally, so a
        // failed add leaves the global setting unchanged for other tests.
        SecurityMachineGlobalConfig.SECURITY_MACHINE_HEARTBEAT_INTERVAL.updateValue(1);
        String machine;
        try {
            machine = addMachine(JSONObjectUtil.toObject(jitAdd, APIAddJitSecurityMachineMsg.class), "Jit", "127.0.0.57", pool);
        } finally {
            SecurityMachineGlobalConfig.SECURITY_MACHINE_HEARTBEAT_INTERVAL.updateValue(interval);
        }
        detectSync(machine, true);
        // Pointing the machine at a dead port must bring it to Exception, and pointing it back at
        // the simulator must bring it to Enabled; waitFor is given each state condition to wait
        // for.
        assertNull(error(call(jitPort(machine, deadPort()))));
        waitFor(() -> machine(machine).getState() == SecurityMachineState.Exception);
        assertNull(error(call(jitPort(machine, sim.getPort()))));
        waitFor(() -> machine(machine).getState() == SecurityMachineState.Enabled);
        APIUpdateJitSecurityMachineMsg rename = new APIUpdateJitSecurityMachineMsg();
        rename.setUuid(machine);
        rename.setName("jit-gateway");
        assertNull(error(call(rename)));
        assertEquals("jit-gateway", machine(machine).getName());

        String token;
        // An InfoSec client signs the challenge for subject jit-user to make the login token.
        try (SecurityMachineClient signer = client("InfoSec")) {
            signer.connect("127.0.0.57", sim.getPort(), "password");
            token = signer.attachedSignature("challenge", "jit-user").result;
        }
        // The login is Base64 of a JSON object with credentials, challengeValue and token; the Jit
        // client must report subject CN=jit-user from it and return the credentials value user as
        // plain text.
        String login = Base64.getEncoder().encodeToString(JSONObjectUtil.toJsonString(
                Map.of("credentials", "user", "challengeValue", "challenge", "token", token)).getBytes(StandardCharsets.UTF_8));
        try (JitClient client = (JitClient) client("Jit")) {
            // The Jit client connects with the pool uuid rather than an address and port.
            assertTrue(client.connect(pool).result);
            CCSDecryptStruct struct = client.generateCCSDecryptStruct(login).result;
            assertEquals("CN=jit-user", struct.getSubjectDN());
            assertEquals("user", client.getPlainText(login));
        }
    }

    private static APIUpdateJitSecurityMachineMsg jitPort(String machine, int port) {
        APIUpdateJitSecurityMachineMsg msg = new APIUpdateJitSecurityMachineMsg();
        msg.setUuid(machine);
        msg.setPort(port);
        return msg;
    }

    /**
     * Parses the vendor fields from JSON and fills name, model, type, IP and pool; only the add
     * that must fail uses it.
     */
    private static APIAddJitSecurityMachineMsg jit(String json, String ip, String pool) {
        APIAddJitSecurityMachineMsg msg = JSONObjectUtil.toObject(json, APIAddJitSecurityMachineMsg.class);
        msg.setName("jit");
        msg.setModel("Jit");
        msg.setType("CloudSecurityMachine");
        msg.setManagementIp(ip);
        msg.setSecretResourcePoolUuid(pool);
        return msg;
    }
}
