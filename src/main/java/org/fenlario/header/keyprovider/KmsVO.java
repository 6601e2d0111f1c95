/*
 * JPA entity extending KeyProviderVO with a KMS's connection details: hostname and port, the
 * server certificate as PEM text and its expiry, a connected flag and a trust state.
 * KeyProviderInventory copies all of these into its read view.
 */
package org.fenlario.header.keyprovider;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

@Entity
@Table
public class KmsVO extends KeyProviderVO {
    @Column
    private String hostname;

    /**
     * A primitive int, so an unset port is 0, never null.
     */
    @Column
    private int port;

    /**
     * Up to 65535 characters of PEM text.
     */
    @Column(length = 65535)
    private String serverCertPem;

    @Column
    private Timestamp serverCertExpiredDate;

    /**
     * A primitive boolean, so a new row starts as false.
     */
    @Column
    private boolean connected;

    /**
     * New rows start UNTRUSTED; the value is stored by name, so the constant names must stay
     * stable.
     */
    @Column
    @Enumerated(EnumType.STRING)
    private KmsTrustState trustState = KmsTrustState.UNTRUSTED;

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getServerCertPem() {
        return serverCertPem;
    }

    public void setServerCertPem(String serverCertPem) {
        this.serverCertPem = serverCertPem;
    }

    public Timestamp getServerCertExpiredDate() {
        return serverCertExpiredDate;
    }

    public void setServerCertExpiredDate(Timestamp serverCertExpiredDate) {
        this.serverCertExpiredDate = serverCertExpiredDate;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public KmsTrustState getTrustState() {
        return trustState;
    }

    public void setTrustState(KmsTrustState trustState) {
        this.trustState = trustState;
    }
}
