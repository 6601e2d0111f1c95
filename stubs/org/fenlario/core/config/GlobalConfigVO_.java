// Stand-in for the platform's GlobalConfigVO static metamodel (filled by Hibernate at start).
package org.fenlario.core.config;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(GlobalConfigVO.class)
public class GlobalConfigVO_ {
    public static volatile SingularAttribute<GlobalConfigVO, String> name;
    public static volatile SingularAttribute<GlobalConfigVO, String> category;
    public static volatile SingularAttribute<GlobalConfigVO, String> value;
}
