/*
 * Extends the machine-add request with the port that the FlkSec client connects to.
 */
package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import org.fenlario.crypto.securitymachine.AddSecurityMachineMessage;

public interface AddFlkSecSecurityMachineMessage  extends AddSecurityMachineMessage {
    int getPort();
}
