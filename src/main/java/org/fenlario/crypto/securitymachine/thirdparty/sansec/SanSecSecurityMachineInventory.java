/*
 * API view of a SanSec security machine record: the base inventory fields plus port and password,
 * copied from the record at construction. valueOf converts one record; valueOf1 is the collection
 * form named in the @Inventory annotation, mapping each record in iteration order and returning an
 * empty list for an empty collection.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fenlario.header.configuration.PythonClassInventory;
import org.fenlario.header.message.GsonTransient;
import org.fenlario.header.rest.APINoSee;
import org.fenlario.header.search.Inventory;
import org.fenlario.header.search.Parent;
import org.fenlario.header.securitymachine.SecurityMachineInventory;

@PythonClassInventory
@Inventory(mappingVOClass = SanSecSecurityMachineVO.class,
        collectionValueOfMethod = "valueOf1",
        parent = @Parent(inventoryClass = SecurityMachineInventory.class, type = "SanSec"))
public class SanSecSecurityMachineInventory extends SecurityMachineInventory {
    /**
     * Boxed, so a record with no port yields null here rather than zero.
     */
    private Integer port;

    @GsonTransient
    @APINoSee
    private String password;

    /**
     * Base fields are copied by the superclass constructor before the SanSec fields are set.
     */
    protected SanSecSecurityMachineInventory(SanSecSecurityMachineVO vo) {
        super(vo);
        this.setPort(vo.getPort());
        this.setPassword(vo.getPassword());
    }

    public SanSecSecurityMachineInventory() {}

    public static SanSecSecurityMachineInventory valueOf(SanSecSecurityMachineVO vo) {
        return new SanSecSecurityMachineInventory(vo);
    }

    public static List<SanSecSecurityMachineInventory> valueOf1(Collection<SanSecSecurityMachineVO> vos) {
        // A new list is built on each call; the input collection is only read.
        List<SanSecSecurityMachineInventory> invs = new ArrayList<SanSecSecurityMachineInventory>();
        for (SanSecSecurityMachineVO vo : vos) {
            invs.add(SanSecSecurityMachineInventory.valueOf(vo));
        }
        return invs;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }
}
