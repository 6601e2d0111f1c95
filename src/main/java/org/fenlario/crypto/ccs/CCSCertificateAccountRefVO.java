/*
 * Maps the row that links an account to a certificate as a JPA entity. The id is generated by the
 * database, certificateUuid points at CCSCertificateVO.uuid with CASCADE declared as its delete
 * action, and the login state is kept beside two timestamps. CCSCertificateVO reads these rows
 * back through its certificateUuid join column.
 */
package org.fenlario.crypto.ccs;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.fenlario.header.vo.ForeignKey;

/**
 * Binds one account to one certificate, with the state of certificate login for that account.
 */
@Entity
@Table
public class CCSCertificateAccountRefVO {
    /**
     * IDENTITY leaves the id to the database on insert, and with no setter nothing here assigns
     * it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column
    private Integer id;
    @Column
    private String accountUuid;
    @Column
    @ForeignKey(parentEntityClass = CCSCertificateVO.class, parentKey = "uuid", onDeleteAction = ForeignKey.ReferenceOption.CASCADE)
    private String certificateUuid;
    /**
     * Stored as the enum constant's name, so renaming a CCSCertificateAccountState constant stops
     * existing rows from mapping.
     */
    @Column
    @Enumerated(EnumType.STRING)
    private CCSCertificateAccountState state;
    @Column
    private Timestamp createDate;
    @Column
    private Timestamp lastOpDate;

    public String getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public String getCertificateUuid() {
        return certificateUuid;
    }

    public void setCertificateUuid(String certificateUuid) {
        this.certificateUuid = certificateUuid;
    }

    public CCSCertificateAccountState getState() {
        return state;
    }

    public void setState(CCSCertificateAccountState state) {
        this.state = state;
    }
}
