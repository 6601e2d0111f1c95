/*
 * Exposes a FlkSec security machine record as an API inventory object. The parent inventory is
 * built from the entity, and this subclass adds the port. The annotations register it as the
 * FlkSec child of the generic security machine inventory and name valueOf1 as the converter for
 * collections of entities.
 */
package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fenlario.header.configuration.PythonClassInventory;
import org.fenlario.header.search.Inventory;
import org.fenlario.header.search.Parent;
import org.fenlario.header.securitymachine.SecurityMachineInventory;

@PythonClassInventory
@Inventory(mappingVOClass = FlkSecSecurityMachineVO.class, collectionValueOfMethod = "valueOf1",
        parent = @Parent(inventoryClass = SecurityMachineInventory.class, type = "FlkSec"))
public class FlkSecSecurityMachineInventory extends SecurityMachineInventory {
    private Integer port;

    protected FlkSecSecurityMachineInventory(FlkSecSecurityMachineVO vo) {
        super(vo);
        // The port is the only field this subclass adds; everything else is left to super(vo).
        this.setPort(vo.getPort());
    }

    public FlkSecSecurityMachineInventory() {
    }

    public static FlkSecSecurityMachineInventory valueOf(FlkSecSecurityMachineVO vo) {
        return new FlkSecSecurityMachineInventory(vo);
    }

    /**
     * The collectionValueOfMethod attribute above names this method by string, so renaming it
     * breaks the mapping. It converts each entity in iteration order, and an empty collection
     * yields an empty list.
     */
    public static List<FlkSecSecurityMachineInventory> valueOf1(Collection<FlkSecSecurityMachineVO> vos) {
        List<FlkSecSecurityMachineInventory> invs = new ArrayList<>();
        for (FlkSecSecurityMachineVO vo : vos) {
            invs.add(valueOf(vo));
        }
        return invs;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }
}
