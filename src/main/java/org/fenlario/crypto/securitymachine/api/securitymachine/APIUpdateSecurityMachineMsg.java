/*
 * Abstract base of vendor update requests for one security machine, named by uuid and routed as a
 * SecurityMachineMessage. All other fields are optional, with name limited to 255 characters and
 * description to 2048; vendor subclasses add their own fields and the REST mapping, since this
 * class declares none.
 */
package org.fenlario.crypto.securitymachine.api.securitymachine;

import org.fenlario.crypto.securitymachine.SecurityMachineMessage;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.securitymachine.SecurityMachineVO;

/**
 * Common fields of the vendor update messages; a null field keeps the stored value.
 */
public abstract class APIUpdateSecurityMachineMsg extends APIMessage implements SecurityMachineMessage {
    @APIParam(resourceType = SecurityMachineVO.class)
    private String uuid;
    @APIParam(required = false, maxLength = 255)
    private String name;
    @APIParam(required = false, maxLength = 2048)
    private String description;
    /**
     * Optional new management address for the machine.
     */
    @APIParam(required = false)
    private String managementIp;
    /**
     * Optional model; null if not given.
     */
    @APIParam(required = false)
    private String model;

    /**
     * Same value as getUuid, under the name SecurityMachineMessage requires.
     */
    @Override
    public String getSecurityMachineUuid() {
        return uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getManagementIp() {
        return managementIp;
    }

    public void setManagementIp(String managementIp) {
        this.managementIp = managementIp;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
