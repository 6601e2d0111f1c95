// Stand-in for the monitoring module's AuditsVO static metamodel (filled by Hibernate at start).
package org.fenlario.zwatch.migratedb;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(AuditsVO.class)
public class AuditsVO_ {
    public static volatile SingularAttribute<AuditsVO, Long> id;
    public static volatile SingularAttribute<AuditsVO, String> signedText;
}
