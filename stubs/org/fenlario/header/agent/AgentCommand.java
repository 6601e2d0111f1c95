// Stand-in for the platform's base of commands sent to agents.
package org.fenlario.header.agent;

public class AgentCommand {
}
