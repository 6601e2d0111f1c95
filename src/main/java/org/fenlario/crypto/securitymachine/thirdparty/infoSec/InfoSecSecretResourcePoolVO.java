/*
 * Stores the InfoSec-specific pool columns in a subtype table whose uuid primary key joins it to
 * the common pool row. These are the connection mode, the activated, protect and hmac tokens, and
 * an encryption public key with its subject DN.
 */
package org.fenlario.crypto.securitymachine.thirdparty.infoSec;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.fenlario.header.securitymachine.SecretResourcePoolVO;

@Entity
@Table
@PrimaryKeyJoinColumn(name = "uuid", referencedColumnName = "uuid")
public class InfoSecSecretResourcePoolVO extends SecretResourcePoolVO {
    @Column
    private Integer connectionMode;

    /**
     * On each connect, the InfoSec machine reads this token by pool uuid and asks the device
     * whether it holds that key; when the token is empty, no key check is made.
     */
    @Column
    private String activatedToken;

    @Column
    private String protectToken;

    @Column
    private String hmacToken;

    /**
     * Sized to 8192 characters, well above the JPA default string length of 255, so long key text
     * fits.
     */
    @Column(length = 8192)
    private String encryptPublicKey;

    /**
     * 1024 characters for the subject DN, which is also above the default of 255.
     */
    @Column(length = 1024)
    private String encryptSubjectDN;

    public InfoSecSecretResourcePoolVO() {
    }

    /**
     * Passes the base record to the parent; the subtype columns declared here start as null.
     */
    public InfoSecSecretResourcePoolVO(SecretResourcePoolVO vo) {
        super(vo);
    }

    public Integer getConnectionMode() {
        return connectionMode;
    }

    public void setConnectionMode(Integer connectionMode) {
        this.connectionMode = connectionMode;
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

    public String getEncryptPublicKey() {
        return encryptPublicKey;
    }

    public String getEncryptSubjectDN() {
        return encryptSubjectDN;
    }
}
