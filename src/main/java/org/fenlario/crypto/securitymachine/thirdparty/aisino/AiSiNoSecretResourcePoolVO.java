/*
 * JPA entity for the AiSiNo-specific columns of a secret resource pool. It holds the management
 * address, port, route, client credentials, app id and the two key-number fields. The factory
 * fills these fields once at creation, and the inventory later copies them.
 */
package org.fenlario.crypto.securitymachine.thirdparty.aisino;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.fenlario.header.securitymachine.SecretResourcePoolVO;

@Entity
@Table
@PrimaryKeyJoinColumn(name = "uuid", referencedColumnName = "uuid")
public class AiSiNoSecretResourcePoolVO extends SecretResourcePoolVO {
    @Column
    private String managementIp;

    @Column
    private Integer port;

    @Column
    private String route;

    @Column
    private String clientID;

    @Column
    private String clientSecrete;

    @Column
    private String appId;

    /**
     * Both key-number fields are stored as strings, and no code here parses them as numbers.
     */
    @Column
    private String keyNumSM2;

    @Column
    private String keyNumSM4;

    /**
     * No-arg constructor for JPA to build instances when loading rows.
     */
    public AiSiNoSecretResourcePoolVO() {
    }

    /**
     * Used by the factory to copy base pool fields into a new subtype record before the AiSiNo
     * columns are set.
     */
    public AiSiNoSecretResourcePoolVO(SecretResourcePoolVO vo){
        super(vo);
    }

    public String getManagementIp() {
        return managementIp;
    }

    public void setManagementIp(String managementIp) {
        this.managementIp = managementIp;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getClientSecrete() {
        return clientSecrete;
    }

    public void setClientSecrete(String clientSecrete) {
        this.clientSecrete = clientSecrete;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getKeyNumSM2() {
        return keyNumSM2;
    }

    public void setKeyNumSM2(String keyNumSM2) {
        this.keyNumSM2 = keyNumSM2;
    }

    public String getKeyNumSM4() {
        return keyNumSM4;
    }

    public void setKeyNumSM4(String keyNumSM4) {
        this.keyNumSM4 = keyNumSM4;
    }
}
