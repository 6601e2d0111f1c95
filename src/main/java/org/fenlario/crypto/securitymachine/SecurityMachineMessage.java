/*
 * Gives each security machine message the uuid of its target machine.
 */
package org.fenlario.crypto.securitymachine;

public interface SecurityMachineMessage {
    String getSecurityMachineUuid();
}
