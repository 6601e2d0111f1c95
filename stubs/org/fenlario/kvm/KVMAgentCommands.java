// Stand-in for the KVM module's agent command holder: the base of agent responses.
package org.fenlario.kvm;

public class KVMAgentCommands {
    public static class AgentResponse extends org.fenlario.header.agent.AgentResponse {
    }
}
