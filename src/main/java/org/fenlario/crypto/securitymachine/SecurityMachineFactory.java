/*
 * Per-model vendor factory. It names its model and, for that model, builds a SecurityMachineVO
 * from an add message, loads an inventory by uuid and wraps a VO as a SecurityMachine.
 */
package org.fenlario.crypto.securitymachine;

import org.fenlario.header.securitymachine.SecurityMachineInventory;
import org.fenlario.header.securitymachine.SecurityMachineVO;

public interface SecurityMachineFactory {
    String getSecurityMachineModel();

    SecurityMachineVO createSecurityMachine(SecurityMachineVO vo, AddSecurityMachineMessage msg);

    SecurityMachineInventory getSecurityMachineInventory(String uuid);

    SecurityMachine getSecurityMachine(SecurityMachineVO vo);
}
