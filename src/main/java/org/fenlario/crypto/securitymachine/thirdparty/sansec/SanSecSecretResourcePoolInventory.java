/*
 * API-facing snapshot of a SanSec pool. It extends the base pool inventory with the same SanSec
 * fields the entity stores, copied once when constructed from a SanSecSecretResourcePoolVO. The
 * single-record and collection factory methods both go through that constructor. The annotation
 * ties the class to its entity and places it under the parent inventory with type "SanSec".
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fenlario.header.configuration.PythonClassInventory;
import org.fenlario.header.rest.APINoSee;
import org.fenlario.header.search.Inventory;
import org.fenlario.header.search.Parent;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;

/**
 * collectionValueOfMethod names valueOf1 as the method that converts a collection of entities.
 */
@Inventory(mappingVOClass = SanSecSecretResourcePoolVO.class, collectionValueOfMethod = "valueOf1",
        parent = @Parent(inventoryClass = SecretResourcePoolInventory.class, type = "SanSec"))
@PythonClassInventory
public class SanSecSecretResourcePoolInventory extends SecretResourcePoolInventory {
    private Integer keyIndex;
    private String managementIp;
    private Integer port;
    private String username;
    @APINoSee
    private String password;
    private String sm3Key;
    private String sm4Key;

    /**
     * Copies each SanSec field from the entity after the base constructor has copied the shared
     * ones. Later changes to the entity do not show up in this object.
     */
    protected SanSecSecretResourcePoolInventory(SanSecSecretResourcePoolVO vo) {
        super(vo);
        this.setKeyIndex(vo.getKeyIndex());
        this.setManagementIp(vo.getManagementIp());
        this.setPort(vo.getPort());
        this.setUsername(vo.getUsername());
        this.setPassword(vo.getPassword());
        this.setSm3Key(vo.getSm3Key());
        this.setSm4Key(vo.getSm4Key());
    }

    /**
     * Leaves every field null.
     */
    public SanSecSecretResourcePoolInventory() { }

    public static SanSecSecretResourcePoolInventory valueOf(SanSecSecretResourcePoolVO vo) {
        return new SanSecSecretResourcePoolInventory(vo);
    }

    /**
     * Builds a new list in the collection's iteration order; an empty collection gives an empty
     * list.
     */
    public static List<SanSecSecretResourcePoolInventory> valueOf1(Collection<SanSecSecretResourcePoolVO> vos) {
        List<SanSecSecretResourcePoolInventory> invs = new ArrayList<>();
        for (SanSecSecretResourcePoolVO vo : vos) {
            invs.add(SanSecSecretResourcePoolInventory.valueOf(vo));
        }
        return invs;
    }

    public Integer getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(Integer keyIndex) {
        this.keyIndex = keyIndex;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSm3Key() {
        return sm3Key;
    }

    public void setSm3Key(String sm3Key) {
        this.sm3Key = sm3Key;
    }

    public String getSm4Key() {
        return sm4Key;
    }

    public void setSm4Key(String sm4Key) {
        this.sm4Key = sm4Key;
    }
}
