/*
 * JPA entity for plugin-backed pools, stored in its own table and joined to the parent pool table
 * by uuid.
 */
package org.fenlario.crypto.securitymachine.thirdparty.plugin;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.fenlario.header.core.external.plugin.PluginDriverVO;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.vo.ForeignKey;

@Entity
@Table
@PrimaryKeyJoinColumn(name = "uuid", referencedColumnName = "uuid")
public class PluginSecretResourcePoolVO extends SecretResourcePoolVO {
    /**
     * JSON text of a map, written by the factory on create and by the pool on update.
     */
    @Column
    private String properties;

    /**
     * Deleting the referenced driver sets this column to null; the auth-signature lookup in the
     * factory treats a null driver uuid as "no driver".
     */
    @Column
    @ForeignKey(parentEntityClass = PluginDriverVO.class, parentKey = "uuid", onDeleteAction = ForeignKey.ReferenceOption.SET_NULL)
    private String pluginDriverUuid;

    public PluginSecretResourcePoolVO() {

    }

    public PluginSecretResourcePoolVO(SecretResourcePoolVO vo) {
        super(vo);

    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getPluginDriverUuid() {
        return pluginDriverUuid;
    }

    public void setPluginDriverUuid(String pluginDriverUuid) {
        this.pluginDriverUuid = pluginDriverUuid;
    }
}
