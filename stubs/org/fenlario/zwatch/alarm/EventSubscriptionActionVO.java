// Stand-in for the monitoring module's link of an event subscription to an alarm action.
package org.fenlario.zwatch.alarm;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table
public class EventSubscriptionActionVO extends AlarmActionVO {
    @Column
    private String subscriptionUuid;

    public void setSubscriptionUuid(String subscriptionUuid) {
        this.subscriptionUuid = subscriptionUuid;
    }
}
