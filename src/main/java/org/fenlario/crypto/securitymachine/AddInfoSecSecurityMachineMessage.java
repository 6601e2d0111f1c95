package org.fenlario.crypto.securitymachine;

/**
 * Adds a password and port on top of the common add fields.
 */
public interface AddInfoSecSecurityMachineMessage extends AddSecurityMachineMessage {
    /**
     * @return the password of the hardware encryption machine
     * */
    String getPassword();

    int getPort();
}
