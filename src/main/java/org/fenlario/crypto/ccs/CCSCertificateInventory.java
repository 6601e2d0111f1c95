/*
 * Gives the API view of a stored certificate: valueOf copies each column of a CCSCertificateVO
 * into a plain object and turns the two epoch-millisecond longs into Timestamps. The Inventory
 * annotation ties this view to CCSCertificateVO for the search layer. The VO's account references
 * are not carried over.
 */
package org.fenlario.crypto.ccs;

import java.sql.Timestamp;

import org.fenlario.header.search.Inventory;

@Inventory(mappingVOClass = CCSCertificateVO.class)
public class CCSCertificateInventory {
    private String uuid;
    private String algorithm;
    private String format;
    private String issuerDN;
    private String subjectDN;
    private String serNumber;
    private Timestamp effectiveTime;
    private Timestamp expirationTime;

    /**
     * Expects a non-null vo. The two times can't be null here because the VO holds primitive
     * longs, so a stored 0 becomes the epoch instant rather than a missing value.
     */
    public static CCSCertificateInventory valueOf(CCSCertificateVO vo) {
        CCSCertificateInventory inv = new CCSCertificateInventory();
        inv.setUuid(vo.getUuid());
        inv.setAlgorithm(vo.getAlgorithm());
        inv.setFormat(vo.getFormat());
        inv.setIssuerDN(vo.getIssuerDN());
        inv.setSubjectDN(vo.getSubjectDN());
        inv.setSerNumber(vo.getSerNumber());
        // Each call builds a fresh Timestamp, so changing the inventory's times never touches the
        // VO.
        inv.setEffectiveTime(new Timestamp(vo.getEffectiveTime()));
        inv.setExpirationTime(new Timestamp(vo.getExpirationTime()));
        return inv;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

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

    public Timestamp getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(Timestamp effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public Timestamp getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Timestamp expirationTime) {
        this.expirationTime = expirationTime;
    }
}
