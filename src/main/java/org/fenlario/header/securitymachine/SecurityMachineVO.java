/*
 * Persists the columns all security machines share, on top of the uuid handled through ResourceVO,
 * with subclass tables joined on. The type column reuses SecretResourcePoolType, and the owning
 * pool is held as a plain uuid string rather than a mapped relation, so it is read and queried as
 * text. Enum columns hold constant names, so renaming a constant leaves old rows unreadable. The
 * copy constructor builds a separate instance with the same uuid and column values.
 */
package org.fenlario.header.securitymachine;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.fenlario.header.vo.ResourceVO;

/**
 * Common row of every security machine; each vendor keeps its own columns in a joined table.
 */
@Entity
@Table
@Inheritance(strategy = InheritanceType.JOINED)
public class SecurityMachineVO extends ResourceVO {
    @Column
    private String name;
    @Column
    private String description;
    @Column
    private String model;
    /**
     * Shares the pool kind enum, yet a machine's type may differ from its pool's, as the Jit test
     * adds a CloudSecurityMachine to an OrdinarySecurityMachine pool.
     */
    @Column
    @Enumerated(EnumType.STRING)
    private SecretResourcePoolType type;
    @Column
    @Enumerated(EnumType.STRING)
    private SecurityMachineState state;
    @Column
    @Enumerated(EnumType.STRING)
    private SecurityMachineStatus status;
    @Column
    private String zoneUuid;
    /**
     * Kept as free text; no address format is checked here.
     */
    @Column
    private String managementIp;
    /**
     * The owning pool's uuid as text; the metamodel exposes this column, so queries can select a
     * pool's machines by this value.
     */
    @Column
    private String secretResourcePoolUuid;

    public SecurityMachineVO() {
    }

    /**
     * Takes the uuid through the inherited setter and every column field by reference; all are
     * immutable values, so the two objects change independently afterwards.
     */
    public SecurityMachineVO(SecurityMachineVO other) {
        this.setUuid(other.getUuid());
        this.name = other.name;
        this.description = other.description;
        this.model = other.model;
        this.type = other.type;
        this.state = other.state;
        this.status = other.status;
        this.zoneUuid = other.zoneUuid;
        this.managementIp = other.managementIp;
        this.secretResourcePoolUuid = other.secretResourcePoolUuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public SecretResourcePoolType getType() {
        return type;
    }

    public void setType(SecretResourcePoolType type) {
        this.type = type;
    }

    public SecurityMachineState getState() {
        return state;
    }

    public void setState(SecurityMachineState state) {
        this.state = state;
    }

    public SecurityMachineStatus getStatus() {
        return status;
    }

    public void setStatus(SecurityMachineStatus status) {
        this.status = status;
    }

    public String getZoneUuid() {
        return zoneUuid;
    }

    public void setZoneUuid(String zoneUuid) {
        this.zoneUuid = zoneUuid;
    }

    public String getManagementIp() {
        return managementIp;
    }

    public void setManagementIp(String managementIp) {
        this.managementIp = managementIp;
    }

    public String getSecretResourcePoolUuid() {
        return secretResourcePoolUuid;
    }

    public void setSecretResourcePoolUuid(String secretResourcePoolUuid) {
        this.secretResourcePoolUuid = secretResourcePoolUuid;
    }
}
