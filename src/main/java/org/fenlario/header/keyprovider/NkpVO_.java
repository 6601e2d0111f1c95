package org.fenlario.header.keyprovider;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * JPA metamodel populated by the persistence provider. Attribute names must match the entity's
 * field names.
 */
@StaticMetamodel(NkpVO.class)
public class NkpVO_ extends KeyProviderVO_ {
    public static volatile SingularAttribute<NkpVO, Boolean> connected;
}
