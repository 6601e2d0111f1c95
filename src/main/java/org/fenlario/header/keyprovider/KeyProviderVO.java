/*
 * JPA entity with the fields every key provider shares: name, description and type. KmsVO and
 * NkpVO extend it with their own columns, and KeyProviderInventory checks for those two
 * subclasses.
 */
package org.fenlario.header.keyprovider;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.fenlario.header.vo.ResourceVO;

@Entity
@Table
public class KeyProviderVO extends ResourceVO {
    @Column
    private String name;

    @Column
    private String description;

    /**
     * Stored by name, such as "KMS", so renaming a constant breaks rows already stored.
     */
    @Column
    @Enumerated(EnumType.STRING)
    private KeyProviderType type;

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

    public KeyProviderType getType() {
        return type;
    }

    public void setType(KeyProviderType type) {
        this.type = type;
    }
}
