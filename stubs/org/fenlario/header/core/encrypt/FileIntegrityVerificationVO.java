// Stand-in for the platform's file integrity row (signed digest of a file on a node).
package org.fenlario.header.core.encrypt;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table
public class FileIntegrityVerificationVO {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    @Column
    private String path;
    @Column
    private String nodeUuid;
    @Column
    private String nodeType;
    @Column
    private String hexType;
    @Column(length = 2048)
    private String digest;

    public void setPath(String path) {
        this.path = path;
    }

    public void setNodeUuid(String nodeUuid) {
        this.nodeUuid = nodeUuid;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public void setHexType(String hexType) {
        this.hexType = hexType;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }
}
