/*
 * Read-side view of a HaiTai pool that copies the base pool fields through the parent inventory
 * and adds the management IP, port and realm from a HaiTaiSecretResourcePoolVO. The annotation
 * registers it as the "HaiTai" subtype of SecretResourcePoolInventory. It also names valueOf1 as
 * the method used to convert collections.
 */
package org.fenlario.crypto.securitymachine.thirdparty.haitai;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fenlario.header.configuration.PythonClassInventory;
import org.fenlario.header.search.Inventory;
import org.fenlario.header.search.Parent;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;

@Inventory(mappingVOClass = HaiTaiSecretResourcePoolVO.class,
        collectionValueOfMethod = "valueOf1",
        parent = @Parent(inventoryClass = SecretResourcePoolInventory.class,
                type = "HaiTai")
)
@PythonClassInventory
public class HaiTaiSecretResourcePoolInventory extends SecretResourcePoolInventory {
    private String managementIp;

    private Integer port;

    private String realm;

    /**
     * Values are copied at construction, so later changes to the record are not reflected in this
     * view.
     */
    protected HaiTaiSecretResourcePoolInventory(HaiTaiSecretResourcePoolVO vo) {
        super(vo);
        this.managementIp = vo.getManagementIp();
        this.port = vo.getPort();
        this.realm = vo.getRealm();
    }

    public HaiTaiSecretResourcePoolInventory() {
    }

    public static HaiTaiSecretResourcePoolInventory valueOf(HaiTaiSecretResourcePoolVO vo) {
        return new HaiTaiSecretResourcePoolInventory(vo);
    }

    /**
     * Converts each record in iteration order, and an empty collection gives an empty list.
     */
    public static List<HaiTaiSecretResourcePoolInventory> valueOf1(Collection<HaiTaiSecretResourcePoolVO> vos) {
        List<HaiTaiSecretResourcePoolInventory> invs = new ArrayList<>();
        for (HaiTaiSecretResourcePoolVO vo : vos) {
            invs.add(valueOf(vo));
        }
        return invs;
    }

    public String getManagementIp() {
        return managementIp;
    }

    public void setManagementIp(String managementIp) {
        this.managementIp = managementIp;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }
}
