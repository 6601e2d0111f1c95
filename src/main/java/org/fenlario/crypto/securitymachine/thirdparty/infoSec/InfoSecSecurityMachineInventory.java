/*
 * Builds the API view of an InfoSec machine from its entity: the parent machine inventory plus the
 * port. It is registered as the InfoSec subtype of the machine inventory.
 */
package org.fenlario.crypto.securitymachine.thirdparty.infoSec;

import org.fenlario.header.configuration.PythonClassInventory;
import org.fenlario.header.search.Inventory;
import org.fenlario.header.search.Parent;
import org.fenlario.header.securitymachine.SecurityMachineInventory;

/**
 * The password stays out of the inventory.
 */
@PythonClassInventory
@Inventory(mappingVOClass = InfoSecSecurityMachineVO.class,
        parent = @Parent(inventoryClass = SecurityMachineInventory.class, type = "InfoSec"))
public class InfoSecSecurityMachineInventory extends SecurityMachineInventory {
    /**
     * Taken from the entity at construction; it is null if the port was never set.
     */
    private Integer port;

    protected InfoSecSecurityMachineInventory(InfoSecSecurityMachineVO vo) {
        super(vo);
        port = vo.getPort();
    }

    public static InfoSecSecurityMachineInventory valueOf(InfoSecSecurityMachineVO vo) {
        return new InfoSecSecurityMachineInventory(vo);
    }
}
