// Stand-in for the platform's base of agent responses (filled by Gson from the agent's JSON).
package org.fenlario.header.agent;

public class AgentResponse {
    private boolean success;
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }
}
