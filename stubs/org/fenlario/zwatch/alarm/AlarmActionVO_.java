// Stand-in for the monitoring module's alarm action metamodel (filled by Hibernate at start).
package org.fenlario.zwatch.alarm;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(AlarmActionVO.class)
public class AlarmActionVO_ {
    public static volatile SingularAttribute<AlarmActionVO, String> actionUuid;
}
