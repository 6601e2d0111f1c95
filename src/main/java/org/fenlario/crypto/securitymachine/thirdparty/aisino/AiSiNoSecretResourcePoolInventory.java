/*
 * Presents an AiSiNo pool as a search and API inventory. It adds the connection and key fields to
 * the base pool inventory, with one value copied from the stored record per field. valueOf
 * converts a single record and valueOf1 converts a collection.
 */
package org.fenlario.crypto.securitymachine.thirdparty.aisino;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fenlario.header.configuration.PythonClassInventory;
import org.fenlario.header.rest.APINoSee;
import org.fenlario.header.search.Inventory;
import org.fenlario.header.search.Parent;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;

/**
 * collectionValueOfMethod names valueOf1 by string, so renaming that method must update this
 * attribute; the parent link files this inventory under the base pool inventory for the AiSiNo
 * type.
 */
@Inventory(mappingVOClass = AiSiNoSecretResourcePoolVO.class, collectionValueOfMethod = "valueOf1", parent = @Parent(inventoryClass = SecretResourcePoolInventory.class, type = AiSiNoSecretResourcePoolConstant.SECRET_RESOURCE_POOL_TYPE))
@PythonClassInventory
public class AiSiNoSecretResourcePoolInventory extends SecretResourcePoolInventory {
    private String managementIp;

    private Integer port;

    private String route;

    private String clientID;

    @APINoSee
    private String clientSecrete;

    private String appId;

    private String keyNumSM2;

    private String keyNumSM4;

    /**
     * Superclass copies the base pool fields; each AiSiNo field is then copied as-is from the
     * record, including nulls.
     */
    protected AiSiNoSecretResourcePoolInventory(AiSiNoSecretResourcePoolVO vo) {
        super(vo);

        managementIp = vo.getManagementIp();
        port = vo.getPort();
        appId = vo.getAppId();
        clientID = vo.getClientID();
        clientSecrete = vo.getClientSecrete();
        route = vo.getRoute();
        keyNumSM2 = vo.getKeyNumSM2();
        keyNumSM4 = vo.getKeyNumSM4();
    }

    /**
     * Leaves every field null; instances are filled through the setters.
     */
    public AiSiNoSecretResourcePoolInventory() {
    }

    public static AiSiNoSecretResourcePoolInventory valueOf(AiSiNoSecretResourcePoolVO vo) {
        return new AiSiNoSecretResourcePoolInventory(vo);
    }

    /**
     * An empty collection yields an empty list; output order follows the collection's iteration
     * order.
     */
    public static List<AiSiNoSecretResourcePoolInventory> valueOf1(Collection<AiSiNoSecretResourcePoolVO> vos) {
        List<AiSiNoSecretResourcePoolInventory> invs = new ArrayList<AiSiNoSecretResourcePoolInventory>();
        for (AiSiNoSecretResourcePoolVO vo : vos) {
            invs.add(AiSiNoSecretResourcePoolInventory.valueOf(vo));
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

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getClientSecrete() {
        return clientSecrete;
    }

    public void setClientSecrete(String clientSecrete) {
        this.clientSecrete = clientSecrete;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getKeyNumSM2() {
        return keyNumSM2;
    }

    public void setKeyNumSM2(String keyNumSM2) {
        this.keyNumSM2 = keyNumSM2;
    }

    public String getKeyNumSM4() {
        return keyNumSM4;
    }

    public void setKeyNumSM4(String keyNumSM4) {
        this.keyNumSM4 = keyNumSM4;
    }
}
