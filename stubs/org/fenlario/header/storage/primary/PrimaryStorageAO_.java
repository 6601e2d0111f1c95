// Stand-in for the platform's PrimaryStorageAO static metamodel (filled by Hibernate at start).
package org.fenlario.header.storage.primary;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PrimaryStorageAO.class)
public class PrimaryStorageAO_ {
    public static volatile SingularAttribute<PrimaryStorageAO, String> type;
}
