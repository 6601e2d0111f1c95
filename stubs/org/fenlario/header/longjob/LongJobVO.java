// Stand-in for the platform's long-job row.
package org.fenlario.header.longjob;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table
public class LongJobVO {
    @Id
    @Column
    private String uuid;

    @Column(length = 65535)
    private String jobData;

    public String getJobData() {
        return jobData;
    }

    public void setJobData(String jobData) {
        this.jobData = jobData;
    }
}
