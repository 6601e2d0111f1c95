// Stand-in for the platform's integrity signature row (HMAC of a resource's signed data).
package org.fenlario.header.core.encrypt;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table
public class EncryptionIntegrityVO {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    @Column
    private String resourceUuid;
    @Column
    private String resourceType;
    @Column(length = 2048)
    private String signedText;

    public void setResourceUuid(String resourceUuid) {
        this.resourceUuid = resourceUuid;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setSignedText(String signedText) {
        this.signedText = signedText;
    }
}
