/*
 * Exposes a plugin-backed secret resource pool to queries and API replies, adding the driver uuid
 * and the properties JSON to the generic pool inventory. It is built one VO at a time by valueOf,
 * or from a collection by valueOf1.
 */
package org.fenlario.crypto.securitymachine.thirdparty.plugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.JoinColumn;

import org.fenlario.header.configuration.PythonClassInventory;
import org.fenlario.header.core.external.plugin.PluginDriverInventory;
import org.fenlario.header.query.ExpandedQueries;
import org.fenlario.header.query.ExpandedQuery;
import org.fenlario.header.query.Queryable;
import org.fenlario.header.search.Inventory;
import org.fenlario.header.search.Parent;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;

/**
 * collectionValueOfMethod names valueOf1 as a string, so renaming that method breaks the mapping.
 * The expanded pluginDriver field joins this inventory's pluginDriverUuid to the driver
 * inventory's uuid.
 */
@PythonClassInventory
@Inventory(mappingVOClass = PluginSecretResourcePoolVO.class,
        collectionValueOfMethod = "valueOf1",
        parent = @Parent(inventoryClass = SecretResourcePoolInventory.class, type = PluginSecretResourcePoolConstant.SECRET_RESOURCE_POOL_TYPE))
@ExpandedQueries({
        @ExpandedQuery(expandedField = "pluginDriver", inventoryClass = PluginDriverInventory.class, foreignKey = "pluginDriverUuid", expandedInventoryKey = "uuid")
})
public class PluginSecretResourcePoolInventory extends SecretResourcePoolInventory {
    private String properties;

    @Queryable(mappingClass = PluginDriverInventory.class, joinColumn = @JoinColumn(name = "uuid"))
    private String pluginDriverUuid;

    // Copies the plugin fields straight from the VO after the parent copies the generic ones.
    protected PluginSecretResourcePoolInventory(PluginSecretResourcePoolVO vo) {
        super(vo);
        this.properties = vo.getProperties();
        this.pluginDriverUuid = vo.getPluginDriverUuid();
    }

    public PluginSecretResourcePoolInventory() {
    }

    public static PluginSecretResourcePoolInventory valueOf(PluginSecretResourcePoolVO vo) {
        return new PluginSecretResourcePoolInventory(vo);
    }

    // Output order follows the collection's iteration order; an empty collection gives an empty
    // list.
    public static List<PluginSecretResourcePoolInventory> valueOf1(Collection<PluginSecretResourcePoolVO> vos) {
        List<PluginSecretResourcePoolInventory> invs = new ArrayList<PluginSecretResourcePoolInventory>();
        for (PluginSecretResourcePoolVO vo : vos) {
            invs.add(valueOf(vo));
        }
        return invs;
    }

    public String getPluginDriverUuid() {
        return pluginDriverUuid;
    }

    public void setPluginDriverUuid(String pluginDriverUuid) {
        this.pluginDriverUuid = pluginDriverUuid;
    }


    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }


}
