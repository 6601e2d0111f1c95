/*
 * Shared harness for the vendor pool tests. boot starts the platform through ApiCaller and a
 * DeviceSimulator and turns CoreGlobalProperty.UNIT_TEST_ON on after saving its old value. stop
 * deletes every pool recorded by createPool, restores the flag and stops the simulator. The
 * encryption helpers point global config at a pool only for the length of one job and reset it in
 * finally blocks. Because the fields are static on this base class, subclasses share them, and
 * each test class gets its own boot and stop pair.
 */
package org.fenlario.crypto.securitymachine.thirdparty;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.fenlario.boot.ApiCaller;
import org.fenlario.core.CoreGlobalProperty;
import org.fenlario.core.db.Q;
import org.fenlario.core.encrypt.EncryptFacade;
import org.fenlario.core.encrypt.EncryptGlobalConfig;
import org.fenlario.crypto.securitymachine.SecurityMachineGlobalConfig;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateSecretResourcePoolEvent;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APICreateSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIDeleteSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIAddSecurityMachineEvent;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIAddSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.message.APIEvent;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.securitymachine.APISecurityMachineEncryptEvent;
import org.fenlario.header.securitymachine.APISecurityMachineEncryptMsg;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.securitymachine.SecurityMachineVO;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.simulator.DeviceSimulator;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Boots once per JVM, starts a device simulator per test class and sends the jobs through the API
 * layer; the pools made are deleted at the end. Vendor services are reached over plain HTTP
 * (unitTestOn).
 */
abstract class VendorTestBase {
    /**
     * Assigned by boot; tests read its port to aim pools at the simulator.
     */
    static DeviceSimulator sim;
    /**
     * The flag's value from before boot, written back by stop.
     */
    private static boolean unitTestOn;
    /**
     * UUIDs of the pools created through createPool; stop deletes them and then clears the list.
     */
    private static final List<String> pools = new ArrayList<>();

    @BeforeAll
    static void boot() throws Exception {
        ApiCaller.boot();
        sim = DeviceSimulator.start();
        unitTestOn = CoreGlobalProperty.UNIT_TEST_ON;
        CoreGlobalProperty.UNIT_TEST_ON = true;
    }

    @AfterAll
    static void stop() {
        for (String uuid : pools) {
            APIDeleteSecretResourcePoolMsg msg = new APIDeleteSecretResourcePoolMsg();
            msg.setUuid(uuid);
            // The delete answers are not checked, so a failing delete neither fails the class nor
            // stops the loop.
            call(msg);
        }
        pools.clear();
        CoreGlobalProperty.UNIT_TEST_ON = unitTestOn;
        sim.stop();
    }

    @SuppressWarnings("unchecked")
    static <T extends Message> T call(APIMessage msg) {
        // The cast is unchecked: the result takes whatever type the caller assigns it to, and a
        // mismatch shows up as a ClassCastException at that assignment.
        return (T) ApiCaller.call(msg);
    }

    static ErrorCode error(Message answer) {
        // Events and replies keep their error in different types. Any other answer makes the cast
        // throw, and a null answer passes the cast and then throws NullPointerException.
        return answer instanceof APIEvent ? ((APIEvent) answer).getError() : ((MessageReply) answer).getError();
    }

    static String createPool(APICreateSecretResourcePoolMsg msg, String model, String type) {
        msg.setName(model + "-pool");
        msg.setModel(model);
        msg.setType(type);
        // Interval 1 keeps heartbeat-driven status changes inside waitFor's polling window.
        msg.setHeartbeatInterval(1);
        APICreateSecretResourcePoolEvent evt = call(msg);
        // The UUID is recorded only after a successful creation, so stop never tries to delete a
        // pool that was never made.
        assertNull(evt.getError());
        pools.add(evt.getInventory().getUuid());
        return evt.getInventory().getUuid();
    }

    /**
     * The type is fixed to CloudSecurityMachine, and the machine is not recorded, so stop deletes
     * only pools.
     */
    static String addMachine(APIAddSecurityMachineMsg msg, String model, String ip, String poolUuid) {
        msg.setName(model + "-machine");
        msg.setModel(model);
        msg.setType("CloudSecurityMachine");
        msg.setManagementIp(ip);
        msg.setSecretResourcePoolUuid(poolUuid);
        APIAddSecurityMachineEvent evt = call(msg);
        assertNull(evt.getError());
        return evt.getInventory().getUuid();
    }

    static <T extends Message> T setKey(String poolUuid, String type, String tokenName, boolean dryRun) {
        APISetSecurityMachineKeyMsg msg = new APISetSecurityMachineKeyMsg();
        msg.setUuid(poolUuid);
        msg.setType(type);
        msg.setTokenName(tokenName);
        msg.setDryRun(dryRun);
        return call(msg);
    }

    /** Runs an encryption job of the data protection pool through the API. */
    static APISecurityMachineEncryptEvent encrypt(String poolUuid, String algType, String text) {
        // The pool is made the data protection pool only for this job. The finally block restores
        // "None" even when the call throws, so later tests do not inherit it.
        SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_DATA_PROTECT.updateValue(poolUuid);
        try {
            APISecurityMachineEncryptMsg msg = new APISecurityMachineEncryptMsg();
            msg.setAlgType(algType);
            msg.setText(text);
            return call(msg);
        } finally {
            SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_DATA_PROTECT.updateValue("None");
        }
    }

    /** Field encryption as the platform does it: the configured driver, the data protection pool. */
    static String driverRoundTrip(String poolUuid, String driver, String text) {
        // Both settings are set before the facade is fetched and used, and both are reset in the
        // finally block even if an assertion fails.
        SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_DATA_PROTECT.updateValue(poolUuid);
        EncryptGlobalConfig.ENCRYPT_DRIVER.updateValue(driver);
        try {
            EncryptFacade facade = ApiCaller.bean(EncryptFacade.class);
            String cipher = facade.encrypt(text);
            // The ciphertext must differ from the input, which fails a driver that returns the
            // text unchanged.
            assertTrue(!text.equals(cipher));
            return facade.decrypt(cipher);
        } finally {
            EncryptGlobalConfig.ENCRYPT_DRIVER.updateValue("default");
            SecurityMachineGlobalConfig.RESOURCE_POOL_UUID_FOR_DATA_PROTECT.updateValue("None");
        }
    }

    static SecretResourcePoolVO pool(String uuid) {
        return Q.New(SecretResourcePoolVO.class).eq(ResourceVO_.uuid, uuid).find();
    }

    static SecurityMachineVO machine(String uuid) {
        return Q.New(SecurityMachineVO.class).eq(ResourceVO_.uuid, uuid).find();
    }

    static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        // Polls up to 100 times with 100 ms sleeps, roughly ten seconds, and stops early once the
        // condition holds. The final assert checks once more, so a condition that turns true after
        // the last sleep still passes.
        for (int i = 0; i < 100 && !condition.get(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.get());
    }

    static int deadPort() throws Exception {
        // Port 0 asks the OS for a free port. The socket closes on return, so the port is left
        // with nothing listening and connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
