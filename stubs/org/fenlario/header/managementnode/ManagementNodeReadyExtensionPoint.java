// Stand-in for the platform's extension called once every component has started.
package org.fenlario.header.managementnode;

public interface ManagementNodeReadyExtensionPoint {
    void managementNodeReady();
}
