// Stand-in for the platform's metamodel of SessionVO (filled by Hibernate).
package org.fenlario.header.identity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(SessionVO.class)
public class SessionVO_ {
    public static volatile SingularAttribute<SessionVO, String> uuid;
    public static volatile SingularAttribute<SessionVO, String> accountUuid;
}
