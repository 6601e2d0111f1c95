package org.fenlario.crypto.securitymachine.thirdparty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;
import org.fenlario.boot.ApiCaller;
import org.fenlario.crypto.securitymachine.SecurityMachineErrors;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateAiSiNoSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateCSPSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateHaiTaiSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateKoAlSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateSanSecSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateCSPSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateKoAlSecretResourcePoolMsg;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.securitymachine.SecretResourcePoolStatus;
import org.junit.jupiter.api.Test;

/**
 * Pools of the HTTP crypto services (KoAl, CSP, HaiTai, AiSiNo, SanSec service) against the simulator.
 */
class ServicePoolJobsTest extends VendorTestBase {
    /**
     * Creates the pool at once and returns its UUID. cspMsg, aiSiNoMsg and sanSecMsg instead
     * return the unsent message, so tests can send variants with a dead port or a missing
     * credential.
     */
    private static String koAl(int port) {
        APICreateKoAlSecretResourcePoolMsg msg = new APICreateKoAlSecretResourcePoolMsg();
        msg.setManagementIp("127.0.0.1");
        msg.setPort(port);
        msg.setSecretKey("koal-key");
        return createPool(msg, "KoAl", "CloudSecurityResourceService");
    }

    private static APICreateCSPSecretResourcePoolMsg cspMsg(int port) {
        APICreateCSPSecretResourcePoolMsg msg = new APICreateCSPSecretResourcePoolMsg();
        msg.setManagementIp("127.0.0.1");
        msg.setPort(port);
        msg.setAppId("app");
        msg.setAppKey("app-key");
        msg.setKeyId("csp-key");
        msg.setProtocol("http");
        return msg;
    }

    private static String haiTai() {
        APICreateHaiTaiSecretResourcePoolMsg msg = new APICreateHaiTaiSecretResourcePoolMsg();
        msg.setManagementIp("127.0.0.1");
        msg.setPort(sim.getPort());
        msg.setRealm("haitai-realm");
        return createPool(msg, "HaiTai", "CloudSecurityResourceService");
    }

    private static APICreateAiSiNoSecretResourcePoolMsg aiSiNoMsg(String secret) {
        APICreateAiSiNoSecretResourcePoolMsg msg = new APICreateAiSiNoSecretResourcePoolMsg();
        msg.setManagementIp("127.0.0.1");
        msg.setPort(sim.getPort());
        msg.setRoute("crypto");
        msg.setClientID("client");
        msg.setClientSecrete(secret);
        msg.setAppId("aisino-hmac");
        msg.setKeyNumSM2("aisino-sm2");
        msg.setKeyNumSM4("aisino-sm4");
        return msg;
    }

    /**
     * Sets only the pool UUID and the new port, so the update moves a pool without restating its
     * other settings.
     */
    private static APIUpdateKoAlSecretResourcePoolMsg koAlPort(String pool, int port) {
        APIUpdateKoAlSecretResourcePoolMsg msg = new APIUpdateKoAlSecretResourcePoolMsg();
        msg.setUuid(pool);
        msg.setPort(port);
        return msg;
    }

    private static APICreateSanSecSecretResourcePoolMsg sanSecMsg(String password) {
        APICreateSanSecSecretResourcePoolMsg msg = new APICreateSanSecSecretResourcePoolMsg();
        msg.setManagementIp("127.0.0.1");
        msg.setPort(sim.getPort());
        msg.setUsername("user");
        msg.setPassword(password);
        msg.setSm3Key("sansec-sm3");
        msg.setSm4Key("sansec-sm4");
        return msg;
    }

    @Test
    void koAlPoolEncryptsThroughTheBusAndItsDriver() {
        String pool = koAl(sim.getPort());
        assertEquals("secret", driverRoundTrip(pool, "KoAl", "secret"));
        // DIGEST_LOCAL must equal the SHA-1 hex that commons-codec computes here, while HMAC on a
        // KoAl pool is expected to come back as an error in the event rather than as text.
        assertEquals(DigestUtils.sha1Hex("text"), encrypt(pool, "DIGEST_LOCAL", "text").getText());
        assertNotNull(encrypt(pool, "HMAC", "text").getError());
    }

    private static APIUpdateCSPSecretResourcePoolMsg cspPort(String pool, int port) {
        APIUpdateCSPSecretResourcePoolMsg msg = new APIUpdateCSPSecretResourcePoolMsg();
        msg.setUuid(pool);
        msg.setPort(port);
        return msg;
    }

    /**
     * KoAl's heartbeat answers a failure, CSP's throws on the I/O error: both count as failed attempts.
     * The CSP updates name no protocol, so the pool keeps its http.
     */
    @Test
    void heartbeatMarksAnUnreachablePoolDisconnectedAndBack() throws Exception {
        String koAl = koAl(sim.getPort());
        String csp = createPool(cspMsg(sim.getPort()), "CSP", "CloudSecurityResourceService");
        // Repointing both pools at a dead port must itself succeed. Only the heartbeats that
        // follow, at the interval 1 that createPool sets, are expected to flip the stored status.
        assertNull(error(call(koAlPort(koAl, deadPort()))));
        assertNull(error(call(cspPort(csp, deadPort()))));
        waitFor(() -> pool(koAl).getStatus() == SecretResourcePoolStatus.Disconnected);
        waitFor(() -> pool(csp).getStatus() == SecretResourcePoolStatus.Disconnected);

        // Pointing both pools back at the simulator must bring them to Connected within waitFor's
        // limit of roughly ten seconds.
        assertNull(error(call(koAlPort(koAl, sim.getPort()))));
        assertNull(error(call(cspPort(csp, sim.getPort()))));
        waitFor(() -> pool(koAl).getStatus() == SecretResourcePoolStatus.Connected);
        waitFor(() -> pool(csp).getStatus() == SecretResourcePoolStatus.Connected);
    }

    @Test
    void cspPoolLogsInAndEncrypts() throws Exception {
        String pool = createPool(cspMsg(sim.getPort()), "CSP", "CloudSecurityResourceService");
        assertEquals("secret", driverRoundTrip(pool, "CSP", "secret"));
        // Only the length of the simulator's answer is checked: 64 characters.
        assertEquals(64, encrypt(pool, "HMAC", "text").getText().length());
        // Creation must be refused when nothing answers at the given port. Because the call fails,
        // the pool is not recorded for cleanup.
        assertNotNull(error(call(cspMsg(deadPort()))));
    }

    @Test
    void haiTaiPoolEncryptsAndDigests() {
        String pool = haiTai();
        assertEquals("secret", driverRoundTrip(pool, "HaiTai", "secret"));
        // HaiTai pools are expected to serve both the DIGEST and the HMAC job, each giving a
        // 64-character text.
        assertEquals(64, encrypt(pool, "DIGEST", "text").getText().length());
        assertEquals(64, encrypt(pool, "HMAC", "text").getText().length());
    }

    @Test
    void aiSiNoPoolEncryptsAndNeedsItsCredentials() {
        String pool = createPool(aiSiNoMsg("secret"), "AiSiNo", "CloudSecurityResourceService");
        assertEquals("secret", driverRoundTrip(pool, "AiSiNo", "secret"));
        assertEquals(64, encrypt(pool, "DIGEST", "text").getText().length());
        // Same SHA-1 check as the KoAl test, here hashing the UTF-8 bytes explicitly; for the
        // ASCII "text" both forms give the same hex.
        assertEquals(DigestUtils.sha1Hex("text".getBytes(StandardCharsets.UTF_8)), encrypt(pool, "DIGEST_LOCAL", "text").getText());

        // A null client secret. Name, model and type are set by hand because this message bypasses
        // createPool.
        APICreateAiSiNoSecretResourcePoolMsg bad = aiSiNoMsg(null);
        bad.setName("bad");
        bad.setModel("AiSiNo");
        bad.setType("CloudSecurityResourceService");
        ErrorCode err = error(call(bad));
        // Requires the specific CLIENT_CONNECT_ERROR code, compared by its string form, not just
        // any error.
        assertEquals(SecurityMachineErrors.CLIENT_CONNECT_ERROR.toString(), err.getCode());
    }

    @Test
    void sanSecServicePoolLogsInOnCreate() throws Exception {
        String pool = createPool(sanSecMsg("password"), "SanSec", "CloudSecurityResourceService");
        // the API's answer shows the pool but leaves its password out
        String answer = ApiCaller.callLine("APIUpdateSanSecSecretResourcePoolMsg {\"uuid\":\"" + pool + "\"}");
        // The raw answer is passed as the assertion message so a failure prints it. "password"
        // must not appear at all, neither as a key nor as a value.
        assertTrue(answer.contains("\"username\":\"user\"") && !answer.contains("password"), answer);

        // An empty password must make creation fail, the same way the null AiSiNo secret does.
        APICreateSanSecSecretResourcePoolMsg bad = sanSecMsg("");
        bad.setName("bad");
        bad.setModel("SanSec");
        bad.setType("CloudSecurityResourceService");
        assertNotNull(error(call(bad)));
    }

    @Test
    void setKeyNeedsAnEnabledMachine() {
        // setKey is sent for real (dryRun false) on a fresh KoAl pool with no machine added, and
        // it must answer with an error.
        assertNotNull(error(setKey(koAl(sim.getPort()), "Active", "token", false)));
    }
}
