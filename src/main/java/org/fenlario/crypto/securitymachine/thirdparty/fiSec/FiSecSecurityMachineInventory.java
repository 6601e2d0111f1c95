/*
 * Builds the API view of a FiSec machine: the parent machine inventory plus its port. It is
 * registered as the FiSec subtype of the machine inventory.
 */
package org.fenlario.crypto.securitymachine.thirdparty.fiSec;

import org.fenlario.header.configuration.PythonClassInventory;
import org.fenlario.header.search.Inventory;
import org.fenlario.header.search.Parent;
import org.fenlario.header.securitymachine.SecurityMachineInventory;

@PythonClassInventory
@Inventory(mappingVOClass = FiSecSecurityMachineVO.class,
        parent = @Parent(inventoryClass = SecurityMachineInventory.class, type = "FiSec"))
public class FiSecSecurityMachineInventory extends SecurityMachineInventory {
    /**
     * Copied from the entity once, at construction; it is null if the port was never set.
     */
    private Integer port;

    protected FiSecSecurityMachineInventory(FiSecSecurityMachineVO vo) {
        super(vo);
        port = vo.getPort();
    }

    public static FiSecSecurityMachineInventory valueOf(FiSecSecurityMachineVO vo) {
        return new FiSecSecurityMachineInventory(vo);
    }
}
