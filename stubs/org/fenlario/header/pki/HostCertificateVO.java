// Stand-in for the platform's host certificate entity.
package org.fenlario.header.pki;

import java.sql.Timestamp;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table
public class HostCertificateVO {
    @Id
    @Column
    private String uuid;
    @Column
    private String hostUuid;
    @Column
    private String usage;
    @Column
    private Timestamp notAfter;

    public String getUuid() {
        return uuid;
    }

    public String getHostUuid() {
        return hostUuid;
    }

    public Timestamp getNotAfter() {
        return notAfter;
    }
}
