package org.fenlario.header.keyprovider;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * JPA metamodel populated by the persistence provider. Attribute names must match the entity's
 * field names.
 */
@StaticMetamodel(KmsIdentityVO.class)
public class KmsIdentityVO_ {
    public static volatile SingularAttribute<KmsIdentityVO, String> kmsUuid;
    public static volatile SingularAttribute<KmsIdentityVO, String> identityType;
    public static volatile SingularAttribute<KmsIdentityVO, String> clientCertPem;
}
