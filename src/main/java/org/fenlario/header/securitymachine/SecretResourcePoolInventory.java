/*
 * Flattens a pool entity into a view of plain strings and one Integer, returned as the inventory
 * of events such as the create-pool event. The constructor copies each column once, so later
 * entity changes do not reach the view; the no-argument constructor leaves every field null.
 */
package org.fenlario.header.securitymachine;

public class SecretResourcePoolInventory {
    private String uuid;
    private String name;
    private String description;
    private String model;
    private String type;
    private String zoneUuid;
    private Integer heartbeatInterval;
    private String state;
    private String status;
    private String ability;

    public SecretResourcePoolInventory() {
    }

    public SecretResourcePoolInventory(SecretResourcePoolVO vo) {
        uuid = vo.getUuid();
        name = vo.getName();
        description = vo.getDescription();
        model = vo.getModel();
        // An enum's toString gives its constant name here, e.g. CloudSecurityMachine becomes
        // "CloudSecurityMachine"; a null type stays null instead of throwing, and the three lines
        // below follow the same rule.
        type = vo.getType() == null ? null : vo.getType().toString();
        zoneUuid = vo.getZoneUuid();
        // Copied as the boxed Integer, so an unset interval stays null rather than becoming 0.
        heartbeatInterval = vo.getHeartbeatInterval();
        state = vo.getState() == null ? null : vo.getState().toString();
        status = vo.getStatus() == null ? null : vo.getStatus().toString();
        ability = vo.getAbility() == null ? null : vo.getAbility().toString();
    }

    public static SecretResourcePoolInventory valueOf(SecretResourcePoolVO vo) {
        return new SecretResourcePoolInventory(vo);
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

    public String getZoneUuid() {
        return zoneUuid;
    }

    public Integer getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public String getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public String getAbility() {
        return ability;
    }
}
