// Stand-in for the IAM2 module's virtual-ID to role binding (composite key).
package org.fenlario.iam2.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@Table
@IdClass(IAM2VirtualIDRoleRefVO.Key.class)
public class IAM2VirtualIDRoleRefVO {
    public static class Key implements Serializable {
        private String virtualIDUuid;
        private String roleUuid;
        private String targetAccountUuid;

        @Override
        public boolean equals(Object o) {
            return o instanceof Key && Objects.equals(virtualIDUuid, ((Key) o).virtualIDUuid)
                    && Objects.equals(roleUuid, ((Key) o).roleUuid) && Objects.equals(targetAccountUuid, ((Key) o).targetAccountUuid);
        }

        @Override
        public int hashCode() {
            return Objects.hash(virtualIDUuid, roleUuid, targetAccountUuid);
        }
    }

    @Id
    @Column
    private String virtualIDUuid;
    @Id
    @Column
    private String roleUuid;
    @Id
    @Column
    private String targetAccountUuid;

    public String getVirtualIDUuid() {
        return virtualIDUuid;
    }

    public void setVirtualIDUuid(String virtualIDUuid) {
        this.virtualIDUuid = virtualIDUuid;
    }

    public String getRoleUuid() {
        return roleUuid;
    }

    public void setRoleUuid(String roleUuid) {
        this.roleUuid = roleUuid;
    }

    public String getTargetAccountUuid() {
        return targetAccountUuid;
    }

    public void setTargetAccountUuid(String targetAccountUuid) {
        this.targetAccountUuid = targetAccountUuid;
    }
}
