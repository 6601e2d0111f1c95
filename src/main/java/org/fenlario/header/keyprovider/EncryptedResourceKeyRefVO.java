/*
 * JPA entity storing one resource's data key in wrapped form, together with the provider, key
 * version, KEK reference and algorithm used to wrap it. The database assigns the id on insert.
 * prePersist fills any missing date when JPA inserts a row.
 */
package org.fenlario.header.keyprovider;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

/**
 * The data key of one resource, wrapped by its key provider. The dates have column defaults
 * because refs are also inserted by native SQL that leaves them out.
 */
@Entity
@Table
public class EncryptedResourceKeyRefVO {
    /**
     * IDENTITY generation: the id stays 0 until the database assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column
    private long id;

    @Column
    private String resourceType;

    /**
     * Together with resourceType, identifies the resource the key belongs to.
     */
    @Column
    private String resourceUuid;

    @Column
    private String providerUuid;

    @Column
    private String providerName;

    /**
     * Integer, so a row may have no version.
     */
    @Column
    private Integer keyVersion;

    @Column
    private String kekRef;

    /**
     * The wrapped key text must fit in 4096 characters.
     */
    @Column(length = 4096)
    private String wrappedDek;

    @Column
    private String algorithm;

    @Column(columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP")
    private Timestamp createDate;

    @Column(columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP")
    private Timestamp lastOpDate;

    /**
     * Fills only null dates and keeps any value the caller set: with lastOpDate already set and
     * createDate null, only createDate gets the current time.
     */
    @PrePersist
    private void prePersist() {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        if (createDate == null) {
            createDate = now;
        }
        if (lastOpDate == null) {
            lastOpDate = now;
        }
    }

    public long getId() {
        return id;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceUuid() {
        return resourceUuid;
    }

    public void setResourceUuid(String resourceUuid) {
        this.resourceUuid = resourceUuid;
    }

    public String getProviderUuid() {
        return providerUuid;
    }

    public void setProviderUuid(String providerUuid) {
        this.providerUuid = providerUuid;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public Integer getKeyVersion() {
        return keyVersion;
    }

    public void setKeyVersion(Integer keyVersion) {
        this.keyVersion = keyVersion;
    }

    public String getKekRef() {
        return kekRef;
    }

    public void setKekRef(String kekRef) {
        this.kekRef = kekRef;
    }

    public String getWrappedDek() {
        return wrappedDek;
    }

    public void setWrappedDek(String wrappedDek) {
        this.wrappedDek = wrappedDek;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * No setter: createDate is set only by prePersist or by the column default.
     */
    public Timestamp getCreateDate() {
        return createDate;
    }

    public Timestamp getLastOpDate() {
        return lastOpDate;
    }

    /**
     * No update hook is shown, so a later change to lastOpDate happens only through this setter.
     */
    public void setLastOpDate(Timestamp lastOpDate) {
        this.lastOpDate = lastOpDate;
    }
}
