// Stand-in for the platform's per protocol and hypervisor capabilities, registered by the storage plugins.
package org.fenlario.header.volume;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VolumeProtocolCapability {
    private static final Map<String, VolumeProtocolCapability> capabilities = new ConcurrentHashMap<>();

    private boolean supportResizeOnHypervisor;

    public static VolumeProtocolCapability get(String protocol, String hypervisorType) {
        return capabilities.get(protocol + "::" + hypervisorType);
    }

    public boolean isSupportResizeOnHypervisor() {
        return supportResizeOnHypervisor;
    }
}
