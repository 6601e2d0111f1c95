/*
 * Request to add a FiSec security machine; adds the port used to reach the device.
 */
package org.fenlario.crypto.securitymachine.thirdparty.fiSec;

import org.fenlario.crypto.securitymachine.AddSecurityMachineMessage;

public interface AddFiSecSecurityMachineMessage extends AddSecurityMachineMessage {
    int getPort();
}
