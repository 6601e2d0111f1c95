/*
 * Holds the mock agent settings as static fields filled from named global properties with
 * defaults: mock off, port 8240, scheme http, host localhost. MockPBCAgent2G.buildAgentUrl reads
 * the last three on each call.
 */
package org.fenlario.crypto.securitymachine.mockclient;

import org.fenlario.core.GlobalProperty;
import org.fenlario.core.GlobalPropertyDefinition;

@GlobalPropertyDefinition
public class MockSecurityMachineClientGlobalProperty {
    @GlobalProperty(name="securityMachine.client.enable.mock", defaultValue = "false")
    public static boolean ENABLE_MOCK;

    @GlobalProperty(name="securityMachine.client.agentPort", defaultValue = "8240")
    public static int AGENT_PORT;

    @GlobalProperty(name="securityMachine.client.agentUrlScheme", defaultValue="http")
    public static String AGENT_URL_SCHEME;

    @GlobalProperty(name="securityMachine.client.agentIp", defaultValue = "localhost")
    public static String AGENT_IP;
}
