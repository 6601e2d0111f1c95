// Stand-in for the platform's extension point called after a VM instance spec is built.
package org.fenlario.compute.vm;

import org.fenlario.header.vm.VmInstanceSpec;

public interface BuildVmSpecExtensionPoint {
    void afterBuildVmSpec(VmInstanceSpec spec);
}
