/*
 * Abstract base of the vendor create requests, such as APICreateCSPSecretResourcePoolMsg. It holds
 * the fields every vendor shares and exposes them through CreateSecretResourcePoolMessage, so
 * creation code can read them without knowing the vendor; it has no RestRequest of its own, and
 * each subclass declares its path.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import org.fenlario.crypto.securitymachine.secretresourcepool.CreateSecretResourcePoolMessage;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.securitymachine.SecretResourcePoolType;

/**
 * Common fields of the vendor create messages; heartbeatInterval is in seconds.
 */
public abstract class APICreateSecretResourcePoolMsg extends APIMessage implements CreateSecretResourcePoolMessage {
    private String resourceUuid;
    @APIParam(maxLength = 255)
    private String name;
    @APIParam(required = false, maxLength = 2048)
    private String description;
    @APIParam
    private String model;
    /**
     * Must be a SecretResourcePoolType constant name, but is kept as a String.
     */
    @APIParam(validEnums = SecretResourcePoolType.class)
    private String type;
    /**
     * Optional zone for the new pool.
     */
    @APIParam(required = false)
    private String zoneUuid;
    /**
     * Optional, declared range 1 to 86400 seconds, so at most one day between heartbeats; null if
     * not given.
     */
    @APIParam(required = false, numberRange = {1, 86400})
    private Integer heartbeatInterval;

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
    public String getZoneUuid() {
        return zoneUuid;
    }

    public void setZoneUuid(String zoneUuid) {
        this.zoneUuid = zoneUuid;
    }

    @Override
    public Integer getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(Integer heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }
}
