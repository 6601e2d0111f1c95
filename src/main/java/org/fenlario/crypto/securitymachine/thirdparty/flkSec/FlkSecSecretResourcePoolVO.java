/*
 * JPA entity holding the FlkSec-specific columns of a secret resource pool. It extends
 * SecretResourcePoolVO, and its own table joins the parent's row through the shared uuid column,
 * so each FlkSec pool is stored as a parent row plus a row here.
 */
package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.fenlario.header.securitymachine.SecretResourcePoolVO;

@Entity
@Table
@PrimaryKeyJoinColumn(name = "uuid", referencedColumnName = "uuid")
public class FlkSecSecretResourcePoolVO extends SecretResourcePoolVO{

    @Column
    private String encryptResult;

    @Column
    private String activatedToken;

    @Column
    private String protectToken;

    @Column
    private String hmacToken;

    @Column
    private String ukeyType;

    /**
     * JPA requires this no-argument constructor to build entities loaded from the database.
     */
    public FlkSecSecretResourcePoolVO() {

    }

    /**
     * Takes the base fields from an existing pool VO and leaves the five FlkSec columns null until
     * they are set, as the factory does before persisting.
     */
    public FlkSecSecretResourcePoolVO(SecretResourcePoolVO vo){
        super(vo);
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
