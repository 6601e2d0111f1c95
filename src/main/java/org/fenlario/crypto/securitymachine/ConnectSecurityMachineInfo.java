package org.fenlario.crypto.securitymachine;

/**
 * Tells a connect hook whether the machine is being added or an existing one is checked again.
 */
public class ConnectSecurityMachineInfo {
    private final boolean newAdded;

    public ConnectSecurityMachineInfo(boolean newAdded) {
        this.newAdded = newAdded;
    }

    public boolean isNewAdded() {
        return newAdded;
    }
}
