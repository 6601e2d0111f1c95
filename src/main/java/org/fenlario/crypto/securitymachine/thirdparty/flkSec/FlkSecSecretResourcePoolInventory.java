/*
 * Turns a stored FlkSec pool entity into the inventory object returned to callers, adding five
 * FlkSec fields to the base pool inventory. The @Inventory annotation maps it to
 * FlkSecSecretResourcePoolVO, names valueOf1 as the collection converter and registers it under
 * SecretResourcePoolInventory with type "FlkSec". Single entities go through valueOf and lists
 * through valueOf1, and both end in the protected constructor.
 */
package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fenlario.header.configuration.PythonClassInventory;
import org.fenlario.header.search.Inventory;
import org.fenlario.header.search.Parent;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;

@PythonClassInventory
@Inventory(mappingVOClass = FlkSecSecretResourcePoolVO.class, collectionValueOfMethod = "valueOf1", parent = @Parent(inventoryClass = SecretResourcePoolInventory.class, type = "FlkSec"))
public class FlkSecSecretResourcePoolInventory extends SecretResourcePoolInventory{
    private String encryptResult;
    private String activatedToken;
    private String protectToken;
    private String hmacToken;
    private String ukeyType;

    /**
     * The parent constructor fills the common pool fields, then the five FlkSec values are copied
     * from the entity one by one, so a new column must be added here as well.
     */
    protected FlkSecSecretResourcePoolInventory(FlkSecSecretResourcePoolVO vo){
        super(vo);
        this.setEncryptResult(vo.getEncryptResult());
        this.setActivatedToken(vo.getActivatedToken());
        this.setProtectToken(vo.getProtectToken());
        this.setHmacToken(vo.getHmacToken());
        this.setUkeyType(vo.getUkeyType());
    }

    public FlkSecSecretResourcePoolInventory(){}

    public static FlkSecSecretResourcePoolInventory valueOf(FlkSecSecretResourcePoolVO vo) {
        return new FlkSecSecretResourcePoolInventory(vo);
    }

    /**
     * The annotation refers to this method by name, so renaming it breaks the mapping; an empty
     * collection gives an empty list, and the order follows the collection's iteration order.
     */
    public static List<FlkSecSecretResourcePoolInventory> valueOf1(Collection<FlkSecSecretResourcePoolVO> vos) {
        List<FlkSecSecretResourcePoolInventory> invs = new ArrayList<>();
        for (FlkSecSecretResourcePoolVO vo : vos) {
            invs.add(valueOf(vo));
        }
        return invs;
    }

    public String getUkeyType() {
        return ukeyType;
    }

    public void setUkeyType(String ukeyType) {
        this.ukeyType = ukeyType;
    }

    public String getEncryptResult() {
        return encryptResult;
    }

    public void setEncryptResult(String encryptResult) {
        this.encryptResult = encryptResult;
    }

    public String getActivatedToken() {
        return activatedToken;
    }

    public void setActivatedToken(String activatedToken) {
        this.activatedToken = activatedToken;
    }

    public String getProtectToken() {
        return protectToken;
    }

    public void setProtectToken(String protectToken) {
        this.protectToken = protectToken;
    }

    public String getHmacToken() {
        return hmacToken;
    }

    public void setHmacToken(String hmacToken) {
        this.hmacToken = hmacToken;
    }
}
