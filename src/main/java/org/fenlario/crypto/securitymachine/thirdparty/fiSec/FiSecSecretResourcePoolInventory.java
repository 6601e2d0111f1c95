/*
 * Builds the API view of a FiSec pool: the parent pool inventory fields plus the key number read
 * from the pool entity. It is registered as the FiSec subtype of the pool inventory.
 */
package org.fenlario.crypto.securitymachine.thirdparty.fiSec;

import org.fenlario.header.configuration.PythonClassInventory;
import org.fenlario.header.search.Inventory;
import org.fenlario.header.search.Parent;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;

@PythonClassInventory
@Inventory(mappingVOClass = FiSecSecretResourcePoolVO.class,
        parent = @Parent(inventoryClass = SecretResourcePoolInventory.class, type = "FiSec"))
public class FiSecSecretResourcePoolInventory extends SecretResourcePoolInventory {
    /**
     * Read once in the constructor, so later changes to the entity do not show up in an inventory
     * that already exists.
     */
    private String keyNum;

    protected FiSecSecretResourcePoolInventory(FiSecSecretResourcePoolVO vo) {
        super(vo);
        keyNum = vo.getKeyNum();
    }

    public static FiSecSecretResourcePoolInventory valueOf(FiSecSecretResourcePoolVO vo) {
        return new FiSecSecretResourcePoolInventory(vo);
    }
}
