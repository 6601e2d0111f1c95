/*
 * Abstract base for vendor requests that add a security machine to a secret resource pool. It
 * gathers the fields all vendors share and exposes them through AddSecurityMachineMessage; vendor
 * subclasses add their own fields and the REST mapping, since this class declares none.
 */
package org.fenlario.crypto.securitymachine.api.securitymachine;

import org.fenlario.crypto.securitymachine.AddSecurityMachineMessage;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.securitymachine.SecretResourcePoolType;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;

/**
 * Common fields of the vendor add messages; not itself a security machine message, so the
 * manager handles it instead of routing it to a machine.
 */
public abstract class APIAddSecurityMachineMsg extends APIMessage implements AddSecurityMachineMessage {
    private String resourceUuid;
    @APIParam(maxLength = 255)
    private String name;
    @APIParam(required = false, maxLength = 2048)
    private String description;
    /**
     * Management address of the machine; unlike description and zoneUuid, it is not marked
     * required = false.
     */
    @APIParam
    private String managementIp;
    @APIParam
    private String model;
    /**
     * Checked against the pool type enum SecretResourcePoolType, so machine types use the same
     * names as pool types.
     */
    @APIParam(validEnums = SecretResourcePoolType.class)
    private String type;
    /**
     * Declared as a SecretResourcePoolVO reference: this is the uuid of the pool the machine is
     * added to, not of the machine.
     */
    @APIParam(resourceType = SecretResourcePoolVO.class)
    private String secretResourcePoolUuid;
    @APIParam(required = false)
    private String zoneUuid;

    @Override
    public String getResourceUuid() {
        return resourceUuid;
    }

    public void setResourceUuid(String resourceUuid) {
        this.resourceUuid = resourceUuid;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getManagementIp() {
        return managementIp;
    }

    public void setManagementIp(String managementIp) {
        this.managementIp = managementIp;
    }

    @Override
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getSecretResourcePoolUuid() {
        return secretResourcePoolUuid;
    }

    public void setSecretResourcePoolUuid(String secretResourcePoolUuid) {
        this.secretResourcePoolUuid = secretResourcePoolUuid;
    }

    @Override
    public String getZoneUuid() {
        return zoneUuid;
    }

    public void setZoneUuid(String zoneUuid) {
        this.zoneUuid = zoneUuid;
    }
}
