/*
 * Read view of a Jit security machine: the base inventory fields plus the port, built only through
 * valueOf. The @Parent annotation files it under SecurityMachineInventory with type "Jit".
 */
package org.fenlario.crypto.securitymachine.thirdparty.jit;

import org.fenlario.header.configuration.PythonClassInventory;
import org.fenlario.header.search.Inventory;
import org.fenlario.header.search.Parent;
import org.fenlario.header.securitymachine.SecurityMachineInventory;

@PythonClassInventory
@Inventory(mappingVOClass = JitSecurityMachineVO.class,
        parent = @Parent(inventoryClass = SecurityMachineInventory.class, type = "Jit"))
public class JitSecurityMachineInventory extends SecurityMachineInventory {
    /**
     * Copied once from the VO at construction; null when the port column is null.
     */
    private Integer port;

    protected JitSecurityMachineInventory(JitSecurityMachineVO vo) {
        super(vo);
        port = vo.getPort();
    }

    /**
     * Single entry point, used by the factory when a Jit row is found.
     */
    public static JitSecurityMachineInventory valueOf(JitSecurityMachineVO vo) {
        return new JitSecurityMachineInventory(vo);
    }
}
