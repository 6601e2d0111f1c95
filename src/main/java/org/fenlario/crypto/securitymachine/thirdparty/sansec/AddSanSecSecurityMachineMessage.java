/*
 * Adds the port and password a SanSec machine needs to the generic add-machine message;
 * SanSecClientFactory.testConnection reads both together with the management IP.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import org.fenlario.crypto.securitymachine.AddSecurityMachineMessage;

public interface AddSanSecSecurityMachineMessage extends AddSecurityMachineMessage {

    int getPort();

    String getPassword();
}
