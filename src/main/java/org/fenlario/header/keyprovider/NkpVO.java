package org.fenlario.header.keyprovider;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * connected is true while this management node holds the NKP root key.
 */
@Entity
@Table
public class NkpVO extends KeyProviderVO {
    @Column
    private boolean connected;

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
