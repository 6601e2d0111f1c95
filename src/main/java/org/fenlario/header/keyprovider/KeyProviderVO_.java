package org.fenlario.header.keyprovider;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import org.fenlario.header.vo.ResourceVO_;

/**
 * JPA metamodel populated by the persistence provider. Attribute names must match the entity's
 * field names.
 */
@StaticMetamodel(KeyProviderVO.class)
public class KeyProviderVO_ extends ResourceVO_ {
    public static volatile SingularAttribute<KeyProviderVO, String> name;
    public static volatile SingularAttribute<KeyProviderVO, KeyProviderType> type;
}
