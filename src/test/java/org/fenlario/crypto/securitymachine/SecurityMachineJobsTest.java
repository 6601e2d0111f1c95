/*
 * Drives the security-machine and secret-resource-pool API end to end: each test builds an API
 * message, sends it through ApiCaller, and checks the answer and the rows read back with Q. The
 * tests run in @Order and pass state through static fields. createPool sets poolUuid, which every
 * add message carries, and addMachine sets machineUuid, which later tests read and the last delete
 * tests remove or replace. Boot shortens the heartbeat to one second so that waitFor, which polls
 * for about ten seconds, can see heartbeat-driven state changes. A test run alone depends on the
 * earlier ones having built its pool and machine.
 */
package org.fenlario.crypto.securitymachine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import org.apache.commons.codec.digest.DigestUtils;
import org.fenlario.boot.ApiCaller;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIChangeSecretResourcePoolStateEvent;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIChangeSecretResourcePoolStateMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateFlkSecSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateSecretResourcePoolEvent;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIDeleteSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIGetSignatureServerEncryptPublicKeyMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIGetSignatureServerEncryptPublicKeyReply;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateFlkSecSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateSecretResourcePoolEvent;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIAddFlkSecSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIAddSecurityMachineEvent;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIChangeSecurityMachineStateMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIDeleteSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISecurityMachineDetectSyncMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyEvent;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIUpdateFlkSecSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIUpdateSecurityMachineEvent;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.SysErrors;
import org.fenlario.header.message.APIEvent;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.securitymachine.APISecurityMachineEncryptEvent;
import org.fenlario.header.securitymachine.APISecurityMachineEncryptMsg;
import org.fenlario.header.securitymachine.SecretResourcePoolStatus;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.securitymachine.SecurityMachineState;
import org.fenlario.header.securitymachine.SecurityMachineStatus;
import org.fenlario.header.securitymachine.SecurityMachineVO;
import org.fenlario.header.securitymachine.SecurityMachineVO_;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.simulator.DeviceSimulator;
import org.fenlario.zwatch.alarm.EventSubscriptionVO;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The jobs of security machines and secret resource pools, sent as API messages through the API
 * layer against a FlkSec machine simulator. One pool and one machine (127.0.0.1) are shared in
 * order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SecurityMachineJobsTest {
    /**
     * The simulator the machines connect to; its port goes into every add message and is put back
     * on the machine in the heartbeat test.
     */
    private static DeviceSimulator sim;
    /**
     * Null until createPool runs, so every later test that adds a machine or targets the pool
     * depends on order 1 passing.
     */
    private static String poolUuid;
    /**
     * Set by addMachine and replaced in deletePoolDeletesItsMachines; machine() looks it up afresh
     * each time.
     */
    private static String machineUuid;

    @BeforeAll
    static void boot() throws Exception {
        // Boots the API layer once for the whole class; every call and bean lookup below depends
        // on it.
        ApiCaller.boot();
        // One-second heartbeats let waitFor, with its roughly ten-second limit, observe the state
        // changes the heartbeat tests wait for; the pool is also created with heartbeatInterval 1.
        SecurityMachineGlobalConfig.SECURITY_MACHINE_HEARTBEAT_INTERVAL.updateValue(1);
        sim = DeviceSimulator.start();
    }

    @AfterAll
    static void stop() {
        // Sets the interval to 60 rather than restoring whatever value it held before boot.
        SecurityMachineGlobalConfig.SECURITY_MACHINE_HEARTBEAT_INTERVAL.updateValue(60);
        sim.stop();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Message> T call(APIMessage msg) {
        return (T) ApiCaller.call(msg);
    }

    private static ErrorCode error(Message answer) {
        // Events and replies carry their error in different classes; any other Message type makes
        // the second cast throw ClassCastException, and a null answer throws NullPointerException.
        return answer instanceof APIEvent ? ((APIEvent) answer).getError() : ((MessageReply) answer).getError();
    }

    private static SecurityMachineVO machine() {
        // Reads the row on every call, so the heartbeat waits see database changes; the delete
        // tests expect null once the row is gone.
        return Q.New(SecurityMachineVO.class).eq(ResourceVO_.uuid, machineUuid).find();
    }

    private static SecretResourcePoolVO pool() {
        return Q.New(SecretResourcePoolVO.class).eq(ResourceVO_.uuid, poolUuid).find();
    }

    private static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        // Polls at most 100 times at 100 ms, about ten seconds in all; a condition already true
        // costs no sleep.
        for (int i = 0; i < 100 && !condition.get(); i++) {
            Thread.sleep(100);
        }
        // Checks once more after the loop so that running out of time fails the test instead of
        // passing silently.
        assertTrue(condition.get());
    }

    /**
     * Builds a FlkSec add message for the given address against the simulator's port and the
     * shared pool; reused for the bad-address, duplicate and re-add cases.
     */
    private static APIAddFlkSecSecurityMachineMsg addMsg(String ip) {
        APIAddFlkSecSecurityMachineMsg msg = new APIAddFlkSecSecurityMachineMsg();
        msg.setName("machine");
        msg.setManagementIp(ip);
        msg.setPort(sim.getPort());
        msg.setModel("FlkSec");
        msg.setType("CloudSecurityMachine");
        msg.setSecretResourcePoolUuid(poolUuid);
        return msg;
    }

    private static APISecurityMachineEncryptMsg encryptMsg(String algType, String text) {
        APISecurityMachineEncryptMsg msg = new APISecurityMachineEncryptMsg();
        msg.setAlgType(algType);
        msg.setText(text);
        return msg;
    }

    private static int deadPort() throws Exception {
        // Binding port 0 takes a free ephemeral port; closing the socket on return leaves that
        // port with no listener, so connections to it fail unless something else binds it
        // meanwhile.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    @Order(1)
    void createPool() {
        APICreateFlkSecSecretResourcePoolMsg msg = new APICreateFlkSecSecretResourcePoolMsg();
        msg.setName("pool");
        msg.setModel("FlkSec");
        msg.setType("OrdinarySecurityMachine");
        msg.setHeartbeatInterval(1);
        APICreateSecretResourcePoolEvent evt = call(msg);

        assertNull(evt.getError());
        // Stored for every later test; the new pool starts Unactivated but already Connected.
        poolUuid = evt.getInventory().getUuid();
        assertEquals("Unactivated", evt.getInventory().getState());
        assertEquals("Connected", evt.getInventory().getStatus());
    }

    @Test
    @Order(2)
    void addMachineChecksTheAddress() {
        // 300 is above the 255 an IPv4 octet allows, so the add must fail and, as the next line
        // checks, leave no machine row behind.
        assertNotNull(error(call(addMsg("300.0.0.1"))));
        assertFalse(Q.New(SecurityMachineVO.class).eq(SecurityMachineVO_.managementIp, "300.0.0.1").isExists());
    }

    @Test
    @Order(3)
    void addMachine() {
        APIAddSecurityMachineEvent evt = call(addMsg("127.0.0.1"));

        assertNull(evt.getError());
        machineUuid = evt.getInventory().getUuid();
        assertEquals("Enabled", evt.getInventory().getState());
        assertEquals("Unsynced", evt.getInventory().getStatus());
        // A second add with the same address must be refused while the first machine exists.
        assertNotNull(error(call(addMsg("127.0.0.1"))));
    }

    @Test
    @Order(4)
    void setKeyRejectsAnUnknownKeyType() {
        APISetSecurityMachineKeyMsg msg = new APISetSecurityMachineKeyMsg();
        msg.setUuid(poolUuid);
        // An unknown key type must be refused even with no token name set.
        msg.setType("Nope");
        assertNotNull(error(call(msg)));
    }

    @Test
    @Order(5)
    void setKeySyncsTheMachinesAndActivatesThePool() {
        APISetSecurityMachineKeyMsg msg = new APISetSecurityMachineKeyMsg();
        msg.setUuid(poolUuid);
        msg.setType("Active");
        msg.setTokenName("token");
        APISetSecurityMachineKeyEvent evt = call(msg);

        assertNull(evt.getError());
        // The event's inventory list is expected empty while the machine turns Synced and the pool
        // Activated.
        assertTrue(evt.getInventories().isEmpty());
        assertEquals(SecurityMachineStatus.Synced, machine().getStatus());
        assertEquals("Activated", pool().getState().toString());
    }

    @Test
    @Order(6)
    void encryptNeedsTheDataProtectionPool() {
        // The data-protection pool setting does not point at this pool yet, so encryption must
        // fail with the crypto-disabled error.
        APIEvent evt = call(encryptMsg("SM4", "text"));
        assertEquals(SecurityMachineErrors.CRYPTO_DISABLE_ERROR.toString(), evt.getError().getCode());
    }

    @Test
    @Order(7)
    void encryptWithTheDataProtectionPool() {
        // Points data protection at the shared pool; the finally block sets it back to "None" even
        // when an assertion fails, so later tests run with it off.
        SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_DATA_PROTECT.updateValue(poolUuid);
        try {
            APISecurityMachineEncryptEvent sm4 = call(encryptMsg("SM4", "text"));
            assertNull(sm4.getError());
            assertFalse(sm4.getText().isEmpty());
            // Encrypting the same text twice must give the same ciphertext.
            assertEquals(sm4.getText(), ((APISecurityMachineEncryptEvent) call(encryptMsg("SM4", "text"))).getText());
            // DIGEST and HMAC results are checked only by their length, 64 characters.
            assertEquals(64, ((APISecurityMachineEncryptEvent) call(encryptMsg("DIGEST", "text"))).getText().length());
            // DIGEST_LOCAL must equal the SHA-1 hex of the UTF-8 bytes, a 40-character string,
            // computed here with commons-codec.
            assertEquals(DigestUtils.sha1Hex("text".getBytes(StandardCharsets.UTF_8)),
                    ((APISecurityMachineEncryptEvent) call(encryptMsg("DIGEST_LOCAL", "text"))).getText());
            assertEquals(64, ((APISecurityMachineEncryptEvent) call(encryptMsg("HMAC", "text"))).getText().length());
            // AES must be refused as an algorithm type.
            assertNotNull(error(call(encryptMsg("AES", "text"))));
        } finally {
            SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_DATA_PROTECT.updateValue("None");
        }
    }

    @Test
    @Order(8)
    void detectSyncKeepsASyncedMachineSynced() {
        APISecurityMachineDetectSyncMsg msg = new APISecurityMachineDetectSyncMsg();
        msg.setUuid(machineUuid);
        APIEvent evt = call(msg);

        assertNull(evt.getError());
        assertEquals(SecurityMachineStatus.Synced, machine().getStatus());
    }

    @Test
    @Order(9)
    void disableAndEnableAMachine() {
        APIChangeSecurityMachineStateMsg msg = new APIChangeSecurityMachineStateMsg();
        msg.setUuid(machineUuid);
        // State events are lower-case strings; disable then enable leaves the machine Enabled
        // again before the heartbeat test at order 13.
        msg.setStateEvent("disable");
        assertNull(error(call(msg)));
        assertEquals(SecurityMachineState.Disabled, machine().getState());

        msg = new APIChangeSecurityMachineStateMsg();
        msg.setUuid(machineUuid);
        msg.setStateEvent("enable");
        assertNull(error(call(msg)));
        assertEquals(SecurityMachineState.Enabled, machine().getState());
    }

    @Test
    @Order(10)
    void updateMachineAndPool() {
        APIUpdateFlkSecSecurityMachineMsg umsg = new APIUpdateFlkSecSecurityMachineMsg();
        umsg.setUuid(machineUuid);
        umsg.setName("renamed");
        APIUpdateSecurityMachineEvent uevt = call(umsg);
        assertEquals("renamed", uevt.getInventory().getName());

        APIUpdateFlkSecSecretResourcePoolMsg pmsg = new APIUpdateFlkSecSecretResourcePoolMsg();
        pmsg.setUuid(poolUuid);
        pmsg.setDescription("described");
        APIUpdateSecretResourcePoolEvent pevt = call(pmsg);
        assertEquals("described", pevt.getInventory().getDescription());
    }

    @Test
    @Order(11)
    void changePoolStateChecksItsParametersFirst() {
        // Each row is {uuid, stateEvent}: an unknown event, a missing event and an unknown pool;
        // every one must give the invalid-argument error rather than a state change.
        String[][] refused = {{poolUuid, "restart"}, {poolUuid, null}, {"no-such-pool", "unactivate"}};
        for (String[] args : refused) {
            APIChangeSecretResourcePoolStateMsg bad = new APIChangeSecretResourcePoolStateMsg();
            bad.setUuid(args[0]);
            bad.setStateEvent(args[1]);
            assertEquals(SysErrors.INVALID_ARGUMENT_ERROR.toString(), error(call(bad)).getCode());
        }

        APIChangeSecretResourcePoolStateMsg msg = new APIChangeSecretResourcePoolStateMsg();
        msg.setUuid(poolUuid);
        msg.setStateEvent("unactivate");
        APIChangeSecretResourcePoolStateEvent evt = call(msg);
        // The pool ends this test Unactivated, which is the state the later tests find it in.
        assertEquals("Unactivated", evt.getInventory().getState());
    }

    @Test
    @Order(12)
    void signatureServerKeyIsEmptyWithoutAuthPool() {
        APIGetSignatureServerEncryptPublicKeyReply reply = call(new APIGetSignatureServerEncryptPublicKeyMsg());
        assertTrue(reply.isSuccess());
        // The call succeeds but carries a null public key in this setup.
        assertNull(reply.getPublicKey());
    }

    @Test
    @Order(13)
    void heartbeatMovesAFailingMachineToExceptionAndBack() throws Exception {
        APIUpdateFlkSecSecurityMachineMsg msg = new APIUpdateFlkSecSecurityMachineMsg();
        msg.setUuid(machineUuid);
        // Pointing the machine at a port with no listener makes its one-second heartbeat fail
        // until the state becomes Exception.
        msg.setPort(deadPort());
        // The update's answer is not checked; waitFor asserts its effect instead.
        call(msg);
        waitFor(() -> machine().getState() == SecurityMachineState.Exception);

        APIChangeSecurityMachineStateMsg disable = new APIChangeSecurityMachineStateMsg();
        disable.setUuid(machineUuid);
        disable.setStateEvent("disable");
        // A machine in Exception must refuse a disable.
        assertNotNull(error(call(disable)));

        msg = new APIUpdateFlkSecSecurityMachineMsg();
        msg.setUuid(machineUuid);
        // Restoring the simulator port lets the heartbeat bring the machine back to Enabled.
        msg.setPort(sim.getPort());
        call(msg);
        waitFor(() -> machine().getState() == SecurityMachineState.Enabled);
    }

    @Test
    @Order(14)
    void heartbeatReconnectsAPool() throws Exception {
        DatabaseFacade dbf = ApiCaller.bean(DatabaseFacade.class);
        SecretResourcePoolVO vo = pool();
        // Writes Disconnected straight into the row through DatabaseFacade, bypassing the API, so
        // only the heartbeat can set it back to Connected.
        vo.setStatus(SecretResourcePoolStatus.Disconnected);
        dbf.update(vo);
        waitFor(() -> pool().getStatus() == SecretResourcePoolStatus.Connected);
    }

    @Test
    @Order(15)
    void deleteMachine() {
        APIDeleteSecurityMachineMsg msg = new APIDeleteSecurityMachineMsg();
        msg.setUuid(machineUuid);
        assertNull(error(call(msg)));
        assertNull(machine());
    }

    @Test
    @Order(16)
    void deletePoolDeletesItsMachines() {
        // The machine was deleted at order 15, so a fresh one is added, with the same address now
        // accepted, to check that deleting the pool also removes it.
        machineUuid = ((APIAddSecurityMachineEvent) call(addMsg("127.0.0.1"))).getInventory().getUuid();
        APIDeleteSecretResourcePoolMsg msg = new APIDeleteSecretResourcePoolMsg();
        msg.setUuid(poolUuid);
        assertNull(error(call(msg)));
        assertNull(pool());
        assertNull(machine());
    }

    @Test
    @Order(17)
    void licenceChangeStopsAtTheLicenceCheck() {
        // Calls the licence hook directly on the manager bean, not through an API message.
        ApiCaller.bean(SecurityMachineManagerImpl.class).afterChangeLicense();
        // A subscription row with this fixed uuid must not exist afterwards.
        assertNull(ApiCaller.bean(DatabaseFacade.class).findByUuid("00da391bb01f29549ecc7b576c056911", EventSubscriptionVO.class));
    }
}
