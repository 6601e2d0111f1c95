// Stand-in for the platform's resource base entity: one ResourceVO row (uuid, name, types) joined to each resource table.
package org.fenlario.header.vo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

@Entity
@Table
@Inheritance(strategy = InheritanceType.JOINED)
public class ResourceVO {
    @Id
    @Column
    protected String uuid;
    @Column
    private String resourceName;
    @Column
    private String resourceType;
    @Column
    private String concreteResourceType;

    @PrePersist
    @PreUpdate
    void fillResourceColumns() {
        resourceType = getClass().getSimpleName();
        concreteResourceType = getClass().getName();
        try {
            resourceName = (String) getClass().getMethod("getName").invoke(this);
        } catch (ReflectiveOperationException | ClassCastException ignored) {
        }
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getConcreteResourceType() {
        return concreteResourceType;
    }
}
