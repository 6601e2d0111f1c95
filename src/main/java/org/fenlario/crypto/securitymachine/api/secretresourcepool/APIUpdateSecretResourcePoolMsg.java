/*
 * Abstract base for vendor update requests. SecretResourcePoolBase.updateSecretResourcePool copies
 * name, description and heartbeatInterval onto the cached pool, and the handler saves only if one
 * of them was given; model is declared here, but that base method does not copy it.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolMessage;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;

/**
 * Common fields of the vendor update messages; a null field keeps the stored value.
 */
public abstract class APIUpdateSecretResourcePoolMsg extends APIMessage implements SecretResourcePoolMessage {
    @APIParam(resourceType = SecretResourcePoolVO.class)
    private String uuid;
    @APIParam(required = false, maxLength = 255)
    private String name;
    @APIParam(required = false, maxLength = 2048)
    private String description;
    @APIParam(required = false)
    private String model;
    /**
     * Declared range 1 to 86400 seconds. Any non-null value, even one equal to the stored
     * interval, counts as a change and makes the handler track the pool again.
     */
    @APIParam(required = false, numberRange = {1, 86400})
    private Integer heartbeatInterval;

    /**
     * Same value as getUuid, named as SecretResourcePoolMessage requires.
     */
    @Override
    public String getSecretResourcePoolUuid() {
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

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Integer getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(Integer heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }
}
