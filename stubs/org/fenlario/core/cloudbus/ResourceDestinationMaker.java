// Stand-in for the platform's resource-to-node mapping.
package org.fenlario.core.cloudbus;

public interface ResourceDestinationMaker {
    boolean isManagedByUs(String resourceUuid);
}
