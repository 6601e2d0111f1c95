/*
 * Read-only view of a KoAl pool that adds its address, port and key to the shared pool inventory.
 * The annotation ties it to the KoAl entity, names valueOf1 as the converter for collections and
 * registers it under the parent inventory with type "KoAl". That type matches the pool type
 * constant. Both converters build each item through the protected constructor.
 */
package org.fenlario.crypto.securitymachine.thirdparty.koal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fenlario.header.configuration.PythonClassInventory;
import org.fenlario.header.search.Inventory;
import org.fenlario.header.search.Parent;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;

@PythonClassInventory
@Inventory(mappingVOClass = KoAlSecretResourcePoolVO.class,
        collectionValueOfMethod = "valueOf1", parent = @Parent(inventoryClass = SecretResourcePoolInventory.class, type = "KoAl"))
public class KoAlSecretResourcePoolInventory extends SecretResourcePoolInventory {
    private String managementIp;
    private Integer port;
    private String secretKey;

    /**
     * The parent constructor copies the shared pool fields, and the three KoAl fields are copied
     * here.
     */
    protected KoAlSecretResourcePoolInventory(KoAlSecretResourcePoolVO vo) {
        super(vo);
        setManagementIp(vo.getManagementIp());
        setPort(vo.getPort());
        setSecretKey(vo.getSecretKey());
    }

    public static KoAlSecretResourcePoolInventory valueOf(KoAlSecretResourcePoolVO vo) {
        return new KoAlSecretResourcePoolInventory(vo);
    }

    /**
     * Named in the annotation's collectionValueOfMethod, so renaming it breaks collection
     * conversion. Keeps input order and sizes the list up front; an empty collection gives an
     * empty list.
     */
    public static List<KoAlSecretResourcePoolInventory> valueOf1(Collection<KoAlSecretResourcePoolVO> vos) {
        List<KoAlSecretResourcePoolInventory> invs = new ArrayList<>(vos.size());
        for (KoAlSecretResourcePoolVO vo : vos) {
            invs.add(valueOf(vo));
        }
        return invs;
    }

    /**
     * No-argument constructor for tools that create the object first and then fill it through
     * setters.
     */
    public KoAlSecretResourcePoolInventory() {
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

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
