// Stand-in for the platform's resource-to-node mapping: a single node manages every resource.
package org.fenlario.core.cloudbus;

public class ResourceDestinationMakerImpl implements ResourceDestinationMaker {
    @Override
    public boolean isManagedByUs(String resourceUuid) {
        return true;
    }
}
