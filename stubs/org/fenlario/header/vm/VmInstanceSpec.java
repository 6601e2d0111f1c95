// Stand-in for the platform's VM instance spec: the disks a VM is built from.
package org.fenlario.header.vm;

import java.util.ArrayList;
import java.util.List;

public class VmInstanceSpec {
    private DiskAO rootDisk;
    private final List<DiskAO> templateDeprecatedDisksSpecs = new ArrayList<>();

    public DiskAO getRootDisk() {
        return rootDisk;
    }

    public void setRootDisk(DiskAO rootDisk) {
        this.rootDisk = rootDisk;
    }

    public List<DiskAO> getTemplateDeprecatedDisksSpecs() {
        return templateDeprecatedDisksSpecs;
    }
}
