/*
 * Copies a machine entity into a string-only view, returned as the inventory of events such as the
 * add-machine event. Each enum becomes its constant name or stays null, and the owning pool is
 * kept only as its uuid. Nothing refers back to the entity, so the view shows the row as it was
 * when built.
 */
package org.fenlario.header.securitymachine;

public class SecurityMachineInventory {
    private String uuid;
    private String name;
    private String description;
    private String model;
    private String type;
    private String state;
    private String status;
    private String zoneUuid;
    private String managementIp;
    private String secretResourcePoolUuid;

    public SecurityMachineInventory() {
    }

    public SecurityMachineInventory(SecurityMachineVO vo) {
        uuid = vo.getUuid();
        name = vo.getName();
        description = vo.getDescription();
        model = vo.getModel();
        // Holds a SecretResourcePoolType name, so machines and pools report their kind in one
        // vocabulary.
        type = vo.getType() == null ? null : vo.getType().toString();
        state = vo.getState() == null ? null : vo.getState().toString();
        status = vo.getStatus() == null ? null : vo.getStatus().toString();
        zoneUuid = vo.getZoneUuid();
        managementIp = vo.getManagementIp();
        secretResourcePoolUuid = vo.getSecretResourcePoolUuid();
    }

    public static SecurityMachineInventory valueOf(SecurityMachineVO vo) {
        return new SecurityMachineInventory(vo);
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getModel() {
        return model;
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public String getZoneUuid() {
        return zoneUuid;
    }

    public String getManagementIp() {
        return managementIp;
    }

    public String getSecretResourcePoolUuid() {
        return secretResourcePoolUuid;
    }
}
