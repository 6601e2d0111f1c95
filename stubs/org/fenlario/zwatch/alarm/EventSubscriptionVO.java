// Stand-in for the monitoring module's event subscription row (an alarm on one namespace event).
package org.fenlario.zwatch.alarm;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

import org.fenlario.zwatch.datatype.EmergencyLevel;

@Entity
@Table
public class EventSubscriptionVO {
    @Id
    @Column
    private String uuid;
    @Column
    private String name;
    @Column
    private String eventName;
    @Column
    private String namespace;
    @Column
    @Enumerated(EnumType.STRING)
    private EventSubscriptionState state;
    @Column
    private String accountUuid;
    @Column
    @Enumerated(EnumType.STRING)
    private EmergencyLevel emergencyLevel;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setState(EventSubscriptionState state) {
        this.state = state;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public void setEmergencyLevel(EmergencyLevel emergencyLevel) {
        this.emergencyLevel = emergencyLevel;
    }
}
