/*
 * Jit variant of the add-machine message that also carries the machine's port.
 */
package org.fenlario.crypto.securitymachine.thirdparty.jit;

import org.fenlario.crypto.securitymachine.AddSecurityMachineMessage;

public interface AddJitSecurityMachineMessage extends AddSecurityMachineMessage {
    int getPort();
}
