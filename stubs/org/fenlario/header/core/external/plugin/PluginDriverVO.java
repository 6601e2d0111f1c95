// Stand-in for the platform's plugin-driver row: which driver class to load from which uploaded jar.
package org.fenlario.header.core.external.plugin;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table
public class PluginDriverVO {
    @Id
    @Column
    private String uuid;

    @Column
    private String name;

    @Column
    private String className;

    @Column
    private String jarName;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getJarName() {
        return jarName;
    }

    public void setJarName(String jarName) {
        this.jarName = jarName;
    }
}
