// Stand-in for the monitoring module's subscription action metamodel (filled by Hibernate at start).
package org.fenlario.zwatch.alarm;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(EventSubscriptionActionVO.class)
public class EventSubscriptionActionVO_ extends AlarmActionVO_ {
    public static volatile SingularAttribute<EventSubscriptionActionVO, String> subscriptionUuid;
}
