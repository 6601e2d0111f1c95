// Stand-in for the platform's context of a VM backup KVM command: the volumes, their backups and devices, and what extensions add to the command.
package org.fenlario.header.storage.volume.backup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fenlario.header.storage.backup.VolumeBackupVO;
import org.fenlario.header.volume.VolumeVO;

public class VmBackupKvmCommandExtensionContext {
    private final Map<String, Object> attributes = new HashMap<>();
    private final List<VolumeVO> volumes = new ArrayList<>();
    private final Map<String, Integer> deviceIds = new HashMap<>();
    private final Map<String, VolumeBackupVO> volumeBackups = new HashMap<>();
    private final Map<String, Object> addons = new HashMap<>();
    private String hostUuid;
    private boolean fileTargetRequired;

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public List<VolumeVO> getVolumes() {
        return volumes;
    }

    public Map<String, Integer> getDeviceIds() {
        return deviceIds;
    }

    public Map<String, VolumeBackupVO> getVolumeBackups() {
        return volumeBackups;
    }

    public Map<String, Object> getAddons() {
        return addons;
    }

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }

    public boolean isFileTargetRequired() {
        return fileTargetRequired;
    }

    public void setFileTargetRequired(boolean fileTargetRequired) {
        this.fileTargetRequired = fileTargetRequired;
    }
}
