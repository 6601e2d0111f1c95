package org.fenlario.crypto.securitymachine;

/**
 * These are the common fields for adding a security machine. For APIAddSecurityMachineMsg,
 * managementIp must be IPv4 and not used by another machine.
 */
public interface AddSecurityMachineMessage {
    /**
     * @return the name of the hardware encryption machine
     * */
    String getName();

    /**
     * @return the description information of the hardware encryption machine
     * */
    String getDescription();

    /**
     * @return the management IP address of the hardware encryption machine
     * */
    String getManagementIp();

    /**
     * @return the model of the hardware encryption machine
     * */
    String getModel();

    /**
     * @return the type of security machine
     */
    String getType();

    /**
     * @return the secret resource pool uuid that will be attached to
     * */
    String getSecretResourcePoolUuid();

    /**
     * @return vendor specific resource uuid
     * */
    String getResourceUuid();

    String getZoneUuid();


}
