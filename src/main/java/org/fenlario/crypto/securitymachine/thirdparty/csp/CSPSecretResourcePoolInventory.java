/*
 * View of a CSP pool returned to API callers. It extends the generic inventory with the seven
 * connection fields, each copied from a CSPSecretResourcePoolVO. The @Inventory annotation maps it
 * to that VO, names valueOf1 as its collection converter and registers it as the "CSP" subtype of
 * SecretResourcePoolInventory.
 */
package org.fenlario.crypto.securitymachine.thirdparty.csp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fenlario.header.configuration.PythonClassInventory;
import org.fenlario.header.search.Inventory;
import org.fenlario.header.search.Parent;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;

@PythonClassInventory
@Inventory(collectionValueOfMethod = "valueOf1",
        mappingVOClass = CSPSecretResourcePoolVO.class,
        parent = @Parent(inventoryClass = SecretResourcePoolInventory.class, type = "CSP"))
public class CSPSecretResourcePoolInventory extends SecretResourcePoolInventory {
    private String managementIp;
    private Integer port;
    private String appId;
    private String appKey;
    private String keyId;
    private String userId;
    private String protocol;

    /**
     * super(vo) fills the generic fields first. Values are copied at construction, so later
     * changes to the VO are not reflected.
     */
    protected CSPSecretResourcePoolInventory(CSPSecretResourcePoolVO vo) {
        super(vo);
        this.managementIp = vo.getManagementIp();
        this.port = vo.getPort();
        this.appId = vo.getAppId();
        this.appKey = vo.getAppKey();
        this.keyId = vo.getKeyId();
        this.userId = vo.getUserId();
        this.protocol = vo.getProtocol();
    }

    /**
     * Leaves every CSP field null; the setters below fill them.
     */
    public CSPSecretResourcePoolInventory() {
    }

    public static CSPSecretResourcePoolInventory valueOf(CSPSecretResourcePoolVO vo) {
        return new CSPSecretResourcePoolInventory(vo);
    }

    public static List<CSPSecretResourcePoolInventory> valueOf1(Collection<CSPSecretResourcePoolVO> vos) {
        List<CSPSecretResourcePoolInventory> invs = new ArrayList<CSPSecretResourcePoolInventory>();
        for (CSPSecretResourcePoolVO vo : vos) {
            invs.add(CSPSecretResourcePoolInventory.valueOf(vo));
        }
        return invs;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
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

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
