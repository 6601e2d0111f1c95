// Stand-in for the platform's resize context handed to ResizeVolumeExtensionPoint.
package org.fenlario.header.volume;

public class ResizeVolumeStruct {
    private boolean vmRunning;
    private String vmInstanceUuid;

    public boolean isVmRunning() {
        return vmRunning;
    }

    public void setVmRunning(boolean vmRunning) {
        this.vmRunning = vmRunning;
    }

    public String getVmInstanceUuid() {
        return vmInstanceUuid;
    }

    public void setVmInstanceUuid(String vmInstanceUuid) {
        this.vmInstanceUuid = vmInstanceUuid;
    }
}
