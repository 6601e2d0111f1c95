/*
 * Holds the extra connection and credential columns of a CSP secret resource pool in their own
 * table, linked one-to-one to the common pool row by the shared uuid. A caller first passes an
 * already-filled base pool record to the copy constructor, then sets these fields through their
 * setters, then saves the entity.
 */
package org.fenlario.crypto.securitymachine.thirdparty.csp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.fenlario.header.securitymachine.SecretResourcePoolVO;

/**
 * Under joined inheritance the uuid column here is both this row's primary key and its link to the
 * parent pool row, so the two rows share one identity.
 */
@Entity
@Table
@PrimaryKeyJoinColumn(name = "uuid", referencedColumnName = "uuid")
public class CSPSecretResourcePoolVO extends SecretResourcePoolVO {
    @Column
    private String managementIp;

    @Column
    private Integer port;

    @Column
    private String appId;

    @Column
    private String appKey;

    @Column
    private String keyId;

    @Column
    private String userId;

    @Column
    private String protocol;

    public CSPSecretResourcePoolVO() {
    }

    /**
     * Passes the base record to the parent constructor; every column declared in this class starts
     * as null until its setter is called.
     */
    public CSPSecretResourcePoolVO(SecretResourcePoolVO vo) {
        super(vo);
    }

    public String getManagementIp() {
        return managementIp;
    }

    public void setManagementIp(String managementIp) {
        this.managementIp = managementIp;
    }

    /**
     * The port is an Integer, so it is null when it was never set.
     */
    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
