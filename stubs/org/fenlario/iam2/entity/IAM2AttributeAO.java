// Stand-in for the IAM2 module's attribute columns shared by its attribute entities.
package org.fenlario.iam2.entity;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class IAM2AttributeAO {
    @Id
    @Column
    private String uuid;
    @Column
    private String name;
    @Column
    private String value;
    @Column
    @Enumerated(EnumType.STRING)
    private AttributeType type;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
