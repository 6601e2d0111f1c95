/*
 * Builds the API view of an InfoSec pool from its entity. It holds the parent inventory fields
 * plus the connection mode, the three tokens, the encryption public key and its subject DN, and is
 * registered as the InfoSec subtype of the pool inventory.
 */
package org.fenlario.crypto.securitymachine.thirdparty.infoSec;

import org.fenlario.header.configuration.PythonClassInventory;
import org.fenlario.header.search.Inventory;
import org.fenlario.header.search.Parent;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;

@PythonClassInventory
@Inventory(mappingVOClass = InfoSecSecretResourcePoolVO.class,
        parent = @Parent(inventoryClass = SecretResourcePoolInventory.class, type = "InfoSec"))
public class InfoSecSecretResourcePoolInventory extends SecretResourcePoolInventory {
    private Integer connectionMode;
    private String activatedToken;
    private String protectToken;
    private String hmacToken;
    private String encryptPublicKey;
    private String encryptSubjectDN;

    /**
     * Each field is read once here, so the inventory is a snapshot, and any token not yet set
     * shows as null.
     */
    protected InfoSecSecretResourcePoolInventory(InfoSecSecretResourcePoolVO vo) {
        super(vo);
        connectionMode = vo.getConnectionMode();
        activatedToken = vo.getActivatedToken();
        protectToken = vo.getProtectToken();
        hmacToken = vo.getHmacToken();
        encryptPublicKey = vo.getEncryptPublicKey();
        encryptSubjectDN = vo.getEncryptSubjectDN();
    }

    public static InfoSecSecretResourcePoolInventory valueOf(InfoSecSecretResourcePoolVO vo) {
        return new InfoSecSecretResourcePoolInventory(vo);
    }
}
