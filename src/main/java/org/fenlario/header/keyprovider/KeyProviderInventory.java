/*
 * Serializable read view of any key provider. valueOf copies the common fields and then checks the
 * VO's subclass. A KmsVO supplies the connection, certificate and trust fields, an NkpVO supplies
 * only the connected flag, and any other KeyProviderVO leaves both sets null.
 */
package org.fenlario.header.keyprovider;

import java.io.Serializable;
import java.sql.Timestamp;

import org.fenlario.header.search.Inventory;

/**
 * The KMS fields stay null for an NKP.
 */
@Inventory(mappingVOClass = KeyProviderVO.class)
public class KeyProviderInventory implements Serializable {
    private String uuid;
    private String name;
    private String description;
    private String type;
    /**
     * A Boolean, so null means "not a KMS or NKP" rather than disconnected.
     */
    private Boolean connected;
    private String hostname;
    private Integer port;
    private String trustState;
    private Timestamp serverCertExpiredDate;

    public static KeyProviderInventory valueOf(KeyProviderVO vo) {
        KeyProviderInventory inv = new KeyProviderInventory();
        inv.uuid = vo.getUuid();
        inv.name = vo.getName();
        inv.description = vo.getDescription();
        // The enum's name, or null when the VO has no type.
        inv.type = vo.getType() == null ? null : vo.getType().toString();
        if (vo instanceof KmsVO) {
            KmsVO kms = (KmsVO) vo;
            // The primitive boolean and int fields of KmsVO are boxed here, so for a KMS these are
            // never null: an unset port reads as 0.
            inv.connected = kms.isConnected();
            inv.hostname = kms.getHostname();
            inv.port = kms.getPort();
            // The trust state enum's name, or null when none is set.
            inv.trustState = kms.getTrustState() == null ? null : kms.getTrustState().toString();
            inv.serverCertExpiredDate = kms.getServerCertExpiredDate();
        } else if (vo instanceof NkpVO) {
            // An NKP gets only the connected flag; hostname, port, trust state and certificate
            // expiry stay null.
            inv.connected = ((NkpVO) vo).isConnected();
        }
        return inv;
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

    public String getType() {
        return type;
    }

    public Boolean getConnected() {
        return connected;
    }

    public String getHostname() {
        return hostname;
    }

    public Integer getPort() {
        return port;
    }

    public String getTrustState() {
        return trustState;
    }

    public Timestamp getServerCertExpiredDate() {
        return serverCertExpiredDate;
    }
}
