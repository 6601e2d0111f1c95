// Stand-in for the platform's VM columns shared by its entity subclasses.
package org.fenlario.header.vm;

import java.sql.Timestamp;
import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import org.fenlario.header.vo.ResourceVO;

@MappedSuperclass
public class VmInstanceAO extends ResourceVO {
    @Column
    private Timestamp createDate;
    @Column
    private Boolean vmEncryption;

    public void setCreateDate(Timestamp createDate) {
        this.createDate = createDate;
    }
}
