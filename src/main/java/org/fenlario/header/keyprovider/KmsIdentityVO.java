/*
 * JPA entity for one client identity of a KMS, linked to it by kmsUuid. It holds the private key
 * and certificate as PEM text and the certificate's expiry. The uuid has no generated value, so
 * the caller must set it before persisting.
 */
package org.fenlario.header.keyprovider;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A client identity of a KMS: a private key and, once signed or uploaded, its client certificate.
 */
@Entity
@Table
public class KmsIdentityVO {
    @Id
    @Column
    private String uuid;

    /**
     * No getter; set when the identity is created for a KMS.
     */
    @Column
    private String kmsUuid;

    /**
     * A free-form string; this class does not check its value.
     */
    @Column
    private String identityType;

    /**
     * PEM text, up to 65535 characters, as for the certificate below.
     */
    @Column(length = 65535)
    private String clientKeyPem;

    /**
     * Null until a certificate is signed or uploaded for this key.
     */
    @Column(length = 65535)
    private String clientCertPem;

    /**
     * The expiry of the client certificate; null while there is no certificate.
     */
    @Column
    private Timestamp certExpiredDate;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setKmsUuid(String kmsUuid) {
        this.kmsUuid = kmsUuid;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getClientKeyPem() {
        return clientKeyPem;
    }

    public void setClientKeyPem(String clientKeyPem) {
        this.clientKeyPem = clientKeyPem;
    }

    public String getClientCertPem() {
        return clientCertPem;
    }

    public void setClientCertPem(String clientCertPem) {
        this.clientCertPem = clientCertPem;
    }

    public Timestamp getCertExpiredDate() {
        return certExpiredDate;
    }

    public void setCertExpiredDate(Timestamp certExpiredDate) {
        this.certExpiredDate = certExpiredDate;
    }
}
