/*
 * Maps a stored certificate as a JPA entity on top of ResourceVO. It holds the algorithm, format,
 * issuer and subject names, serial number and two validity bounds, plus an eagerly loaded list of
 * the CCSCertificateAccountRefVO rows whose certificateUuid matches this row.
 * CCSCertificateInventory.valueOf copies the columns out for the API, and CCSCertificateVO_ names
 * them for typed queries.
 */
package org.fenlario.crypto.ccs;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.fenlario.header.vo.ResourceVO;

/**
 * One stored certificate; both times are epoch milliseconds. The account refs are read-only here
 * and carry no constraint, so deleting the row keeps them.
 */
@Entity
@Table
public class CCSCertificateVO extends ResourceVO {
    @Column
    private String algorithm;
    @Column
    private String format;
    @Column
    private String issuerDN;
    @Column
    private String subjectDN;
    @Column
    private String serNumber;
    /**
     * Primitive longs, so an unset bound reads as 0, not null; CCSCertificateInventory wraps both
     * in Timestamps.
     */
    @Column
    private long effectiveTime;
    @Column
    private long expirationTime;

    /**
     * EAGER means every load of a certificate also reads all its ref rows. The named join column
     * lives on the ref table, and with insertable and updatable false only
     * CCSCertificateAccountRefVO writes certificateUuid.
     */
    @OneToMany(fetch = FetchType.EAGER)
    @JoinColumn(name = "certificateUuid", insertable = false, updatable = false, foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    private List<CCSCertificateAccountRefVO> accountCertificateRefs = new ArrayList<>();

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    public void setIssuerDN(String issuerDN) {
        this.issuerDN = issuerDN;
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    public void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }

    public String getSerNumber() {
        return serNumber;
    }

    public void setSerNumber(String serNumber) {
        this.serNumber = serNumber;
    }

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * Returns the field itself, not a copy; there is no setter.
     */
    public List<CCSCertificateAccountRefVO> getAccountCertificateRefs() {
        return accountCertificateRefs;
    }
}
