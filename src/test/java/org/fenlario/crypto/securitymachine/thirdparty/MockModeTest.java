/*
 * Runs InfoSec and FiSec pool flows with the mock client switched on, so that requests reach the
 * simulator's agent paths. BeforeAll saves the global agent port and IP, points them at the
 * simulator and enables mock mode; AfterAll turns mock mode off and restores the saved values.
 * These static settings are shared, so a test that changes them must set them back. Pool and
 * machine helpers come from MachinePoolJobsTest.
 */
package org.fenlario.crypto.securitymachine.thirdparty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.fenlario.crypto.securitymachine.api.securitymachine.APIAddFiSecSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyEvent;
import org.fenlario.crypto.securitymachine.mockclient.MockSecurityMachineClientGlobalProperty;
import org.fenlario.header.securitymachine.SecretResourcePoolState;
import org.fenlario.header.securitymachine.SecurityMachineStatus;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * securityMachine.client.enable.mock: the InfoSec mock client talks to the simulator's agent paths.
 */
class MockModeTest extends VendorTestBase {
    /**
     * Agent settings as they were before the tests, kept so real() can restore them.
     */
    private static int agentPort;
    private static String agentIp;

    @BeforeAll
    static void mock() {
        agentPort = MockSecurityMachineClientGlobalProperty.AGENT_PORT;
        agentIp = MockSecurityMachineClientGlobalProperty.AGENT_IP;
        MockSecurityMachineClientGlobalProperty.AGENT_PORT = sim.getPort();
        MockSecurityMachineClientGlobalProperty.AGENT_IP = "127.0.0.1";
        MockSecurityMachineClientGlobalProperty.ENABLE_MOCK = true;
    }

    @AfterAll
    static void real() {
        MockSecurityMachineClientGlobalProperty.ENABLE_MOCK = false;
        MockSecurityMachineClientGlobalProperty.AGENT_PORT = agentPort;
        MockSecurityMachineClientGlobalProperty.AGENT_IP = agentIp;
    }

    @Test
    void infoSecKeysAndCryptoGoThroughTheAgent() throws Exception {
        String pool = MachinePoolJobsTest.infoSecPool();
        String machine = addMachine(MachinePoolJobsTest.infoSecMachine("password"), "InfoSec", "127.0.0.61", pool);

        APISetSecurityMachineKeyEvent evt = setKey(pool, "Active", "mock-active", false);
        assertNull(evt.getError());
        assertTrue(evt.getInventories().isEmpty());
        assertEquals(SecurityMachineStatus.Synced, machine(machine).getStatus());
        assertEquals(SecretResourcePoolState.Activated, pool(pool).getState());
        // The key label set through setKey must be exportable from the agent, shown by keyData in
        // the response.
        assertTrue(agentCall("export/key", "{\"keyLabel\":\"mock-active\"}").contains("\"keyData\""));

        assertEquals("secret", driverRoundTrip(pool, "SanSec", "secret"));
        assertEquals(64, encrypt(pool, "DIGEST", "text").getText().length());
        // In mock mode the HMAC text is 128 characters, against 64 in MachinePoolJobsTest.
        assertEquals(128, encrypt(pool, "HMAC", "text").getText().length());
        MachinePoolJobsTest.detectSync(machine, true);
    }

    @Test
    void fiSecMachinesAreTestedThroughTheAgent() throws Exception {
        String pool = MachinePoolJobsTest.infoSecPool();
        APIAddFiSecSecurityMachineMsg msg = new APIAddFiSecSecurityMachineMsg();
        msg.setPort(sim.getPort());
        // With the agent port dead, adding the FiSec machine to this InfoSec pool must fail; once
        // the port is restored, the same message is added.
        MockSecurityMachineClientGlobalProperty.AGENT_PORT = deadPort();
        msg.setName("FiSec-machine");
        msg.setModel("FiSec");
        msg.setType("CloudSecurityMachine");
        msg.setManagementIp("127.0.0.62");
        msg.setSecretResourcePoolUuid(pool);
        assertNotNull(error(call(msg)));

        MockSecurityMachineClientGlobalProperty.AGENT_PORT = sim.getPort();
        addMachine(msg, "FiSec", "127.0.0.62", pool);
    }

    /**
     * Posts a body straight to the simulator's /infoSec/<op> path and returns the response body as
     * a string.
     */
    private static String agentCall(String op, String body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + sim.getPort() + "/infoSec/" + op))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }
}
