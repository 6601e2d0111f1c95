// Stand-in for the platform's global config inventory (copy of a GlobalConfigVO row).
package org.fenlario.core.config;

public class GlobalConfigInventory {
    private long id;
    private String name;
    private String category;
    private String value;
    private String defaultValue;

    public static GlobalConfigInventory valueOf(GlobalConfigVO vo) {
        GlobalConfigInventory inv = new GlobalConfigInventory();
        inv.id = vo.getId();
        inv.name = vo.getName();
        inv.category = vo.getCategory();
        inv.value = vo.getValue();
        inv.defaultValue = vo.getDefaultValue();
        return inv;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getValue() {
        return value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
