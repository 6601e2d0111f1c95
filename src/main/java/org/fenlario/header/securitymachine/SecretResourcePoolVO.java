/*
 * Persists the columns every secret resource pool shares, on top of the uuid handled through
 * ResourceVO. With JOINED inheritance, loading a subclass row joins its own table to this one. The
 * four enum columns hold constant names, so renaming an enum constant leaves old rows unreadable,
 * while adding a constant does not. The copy constructor builds a separate instance with the same
 * uuid and column values, and the setters change single columns in place.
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
 * Common row of every secret resource pool; each vendor keeps its own columns in a joined table.
 */
@Entity
@Table
@Inheritance(strategy = InheritanceType.JOINED)
public class SecretResourcePoolVO extends ResourceVO {
    @Column
    private String name;
    @Column
    private String description;
    @Column
    private String model;
    /**
     * Stored as the constant's name, e.g. "Plugin", not its ordinal, so reordering the enum leaves
     * existing rows valid.
     */
    @Column
    @Enumerated(EnumType.STRING)
    private SecretResourcePoolType type;
    @Column
    private String zoneUuid;
    /**
     * Boxed, so a pool without an interval stores NULL; no unit or range is enforced here.
     */
    @Column
    private Integer heartbeatInterval;
    @Column
    @Enumerated(EnumType.STRING)
    private SecretResourcePoolState state;
    @Column
    @Enumerated(EnumType.STRING)
    private SecretResourcePoolStatus status;
    @Column
    @Enumerated(EnumType.STRING)
    private SecretResourcePoolAbility ability;

    public SecretResourcePoolVO() {
    }

    /**
     * Takes the uuid through the inherited setter and every column field by reference; Strings and
     * enum constants cannot change, so later setter calls on either object do not affect the
     * other.
     */
    public SecretResourcePoolVO(SecretResourcePoolVO other) {
        this.setUuid(other.getUuid());
        this.name = other.name;
        this.description = other.description;
        this.model = other.model;
        this.type = other.type;
        this.zoneUuid = other.zoneUuid;
        this.heartbeatInterval = other.heartbeatInterval;
        this.state = other.state;
        this.status = other.status;
        this.ability = other.ability;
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

    public String getZoneUuid() {
        return zoneUuid;
    }

    public void setZoneUuid(String zoneUuid) {
        this.zoneUuid = zoneUuid;
    }

    public Integer getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(Integer heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public SecretResourcePoolState getState() {
        return state;
    }

    public void setState(SecretResourcePoolState state) {
        this.state = state;
    }

    public SecretResourcePoolStatus getStatus() {
        return status;
    }

    public void setStatus(SecretResourcePoolStatus status) {
        this.status = status;
    }

    public SecretResourcePoolAbility getAbility() {
        return ability;
    }

    public void setAbility(SecretResourcePoolAbility ability) {
        this.ability = ability;
    }
}
