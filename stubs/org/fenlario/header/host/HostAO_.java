// Stand-in for the platform's HostAO static metamodel (filled by Hibernate at start).
package org.fenlario.header.host;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(HostAO.class)
public class HostAO_ {
    public static volatile SingularAttribute<HostAO, String> managementIp;
}
