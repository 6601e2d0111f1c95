// Stand-in for the monitoring module's API audit row (request and response dumps, their signature).
package org.fenlario.zwatch.migratedb;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

@Entity
@Table
public class AuditsVO {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    @Lob
    @Column
    private String requestDump;
    @Lob
    @Column
    private String responseDump;
    @Column(length = 2048)
    private String signedText;
    @Column
    private long createTime;

    public long getId() {
        return id;
    }

    public String getRequestDump() {
        return requestDump;
    }

    public void setRequestDump(String requestDump) {
        this.requestDump = requestDump;
    }

    public String getResponseDump() {
        return responseDump;
    }

    public void setResponseDump(String responseDump) {
        this.responseDump = responseDump;
    }

    public String getSignedText() {
        return signedText;
    }

    public void setSignedText(String signedText) {
        this.signedText = signedText;
    }
}
