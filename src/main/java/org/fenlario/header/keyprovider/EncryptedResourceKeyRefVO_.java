package org.fenlario.header.keyprovider;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * JPA metamodel populated by the persistence provider. Attribute names must match the entity's
 * field names.
 */
@StaticMetamodel(EncryptedResourceKeyRefVO.class)
public class EncryptedResourceKeyRefVO_ {
    public static volatile SingularAttribute<EncryptedResourceKeyRefVO, String> resourceType;
    public static volatile SingularAttribute<EncryptedResourceKeyRefVO, String> resourceUuid;
    public static volatile SingularAttribute<EncryptedResourceKeyRefVO, String> providerUuid;
    public static volatile SingularAttribute<EncryptedResourceKeyRefVO, String> providerName;
}
